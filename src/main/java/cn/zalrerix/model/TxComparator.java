package cn.zalrerix.model;

import java.util.Comparator;

/**
 * Descending by transmitted bytes. Equal counts compare as 0.
 */
class TxComparator implements Comparator {
    final AppTrafficList list;
    TxComparator(AppTrafficList list) {
        this.list = list;
    }
    public int compareTx(AppTrafficInfo app1, AppTrafficInfo app2) {
        return app1.getTxBytes() > app2.getTxBytes() ? -1 : (app1.getTxBytes() == app2.getTxBytes() ? 0 : 1);
    }
    public int compare(Object o1, Object o2) {
        return compareTx((AppTrafficInfo)o1, (AppTrafficInfo)o2);
    }
}
