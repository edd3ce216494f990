/*
 * Handles the leisure-package checkbox: stores the new value in the monitor config and rebuilds
 * the limit summary shown on the max-data preference. The three limits are captured when
 * SettingsFragment builds its screen, so the summary shows those values and not any changed since.
 */
package cn.zalrerix.settings;

import android.preference.Preference;

import cn.zalrerix.R;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.util.FileSizeFormatter;

class LeisurePackageListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;
    final long mobileLimit;
    final long wifiLimit;
    final long leisureLimit;
    final Preference maxDataPreference;

    LeisurePackageListener(SettingsFragment fragment, long mobileLimit, long wifiLimit, long leisureLimit, Preference maxDataPreference) {
        this.fragment = fragment;
        this.mobileLimit = mobileLimit;
        this.wifiLimit = wifiLimit;
        this.leisureLimit = leisureLimit;
        this.maxDataPreference = maxDataPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Without a service instance neither the config nor the summary changes, yet returning
        // true still lets the checkbox store the value.
        if(MonitorService.getInstance() != null){
            fragment.settings.setLeisurePackage((Boolean) newValue);
            StringBuilder limitSummary = new StringBuilder();
            limitSummary.append(fragment.context.getResources().getString(R.string.setting_fragment_mobile_limit,
                    FileSizeFormatter.formatFileSize(fragment.context, mobileLimit)));
            limitSummary.append(fragment.context.getResources().getString(R.string.setting_fragment_wifi_limit,
                    FileSizeFormatter.formatFileSize(fragment.context, wifiLimit)));
            // Reads back the setting just written rather than newValue; the leisure part is added
            // only when it reads true.
            if(fragment.settings.getLeisurePackage()){
                limitSummary.append(fragment.context.getResources().getString(R.string.setting_fragment_leisure_limit, 
                        FileSizeFormatter.formatFileSize(fragment.context, leisureLimit)));
            }
            // Replaces the whole summary, so switching the package off drops the leisure part.
            maxDataPreference.setSummary(limitSummary);
        }
        return true;
    }
}
