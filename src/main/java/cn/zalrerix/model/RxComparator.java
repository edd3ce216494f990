/*
 * Orders AppTrafficInfo entries by received bytes, largest first, e.g. 900 before 300, with equal
 * counts comparing as 0; used by sortByRx.
 */
package cn.zalrerix.model;

import java.util.Comparator;

class RxComparator implements Comparator {
    final AppTrafficList list;
    RxComparator(AppTrafficList list) {
        this.list = list;
    }
    public int compareRx(AppTrafficInfo app1, AppTrafficInfo app2) {
        return app1.getRxBytes() > app2.getRxBytes() ? -1 : (app1.getRxBytes() == app2.getRxBytes() ? 0 : 1);
    }
    public int compare(Object o1, Object o2) {
        return compareRx((AppTrafficInfo)o1, (AppTrafficInfo)o2);
    }
}
