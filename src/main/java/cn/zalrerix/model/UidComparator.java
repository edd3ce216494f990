package cn.zalrerix.model;

import java.util.Comparator;

/**
 * Ascending by uid, e.g. 10001 against 10005 gives -4.
 */
class UidComparator implements Comparator {
    final AppTrafficList list;
    UidComparator(AppTrafficList list) {
        this.list = list;
    }
    public int compareUid(AppTrafficInfo app1, AppTrafficInfo app2) {
        return app1.getUid() - app2.getUid();
    }
    public int compare(Object o1, Object o2) {
        return compareUid((AppTrafficInfo)o1, (AppTrafficInfo)o2);
    }
}
