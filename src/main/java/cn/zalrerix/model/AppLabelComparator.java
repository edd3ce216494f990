/*
 * Orders MonitoredApp objects by label with a collator for the Chinese locale, so the order
 * follows that locale's collation rather than raw char values; AppRegistry.getSortedApps uses it.
 */
package cn.zalrerix.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AppLabelComparator implements Comparator {
    final AppRegistry registry;
    Comparator collator;
    AppLabelComparator(AppRegistry registry) {
        this.registry = registry;
        collator = Collator.getInstance(Locale.CHINA);
    }
    public int compareLabels(MonitoredApp app1, MonitoredApp app2) {
        return collator.compare(app1.getLabel(), app2.getLabel());
    }
    public int compare(Object o1, Object o2) {
        return compareLabels((MonitoredApp)o1, (MonitoredApp)o2);
    }
}
