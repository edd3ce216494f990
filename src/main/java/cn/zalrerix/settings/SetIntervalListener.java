/*
 * While the monitor service runs, calls its showNotification with 0 when the switch turns on and 1
 * when it turns off. Nothing is written to the config.
 */
package cn.zalrerix.settings;

import android.preference.Preference;

import cn.zalrerix.service.MonitorService;

class SetIntervalListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;

    SetIntervalListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (MonitorService.isRunning() && MonitorService.getInstance() != null) {
            if ((Boolean) newValue) {
                MonitorService.getInstance().showNotification(0);
            } else {
                MonitorService.getInstance().showNotification(1);
            }
        }
        // The switch value is kept even when the service was not told.
        return true;
    }
}
