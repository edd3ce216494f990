/*
 * Orders AppTrafficInfo entries by label with a collator for the Chinese locale;
 * AppTrafficList.sortByName uses it.
 */
package cn.zalrerix.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class NameComparator implements Comparator {
    final AppTrafficList list;
    Comparator collator;
    NameComparator(AppTrafficList list) {
        this.list = list;
        collator = Collator.getInstance(Locale.CHINA);
    }
    public int compareNames(AppTrafficInfo app1, AppTrafficInfo app2) {
        return collator.compare(app1.getLabel(), app2.getLabel());
    }
    public int compare(Object o1, Object o2) {
        return compareNames((AppTrafficInfo)o1, (AppTrafficInfo)o2);
    }
}
