/*
 * Orders AppTrafficInfo entries by sent plus received bytes, largest first, e.g. 500+500 before
 * 200+700; used by sortByTotal.
 */
package cn.zalrerix.model;

import java.util.Comparator;

class TotalComparator implements Comparator {
    final AppTrafficList list;
    TotalComparator(AppTrafficList list) {
        this.list = list;
    }
    public int compareTotal(AppTrafficInfo app1, AppTrafficInfo app2) {
        return app1.getTotalBytes() > app2.getTotalBytes() ? -1 : (app1.getTotalBytes() == app2.getTotalBytes() ? 0 : 1);
    }
    public int compare(Object o1, Object o2) {
        return compareTotal((AppTrafficInfo)o1, (AppTrafficInfo)o2);
    }
}
