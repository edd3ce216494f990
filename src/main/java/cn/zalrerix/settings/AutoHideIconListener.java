/*
 * Stores the auto-hide-icon switch in the shared monitor config, but only while the monitor
 * service is running and has an instance.
 */
package cn.zalrerix.settings;

import android.preference.Preference;

import cn.zalrerix.service.MonitorService;

class AutoHideIconListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;

    AutoHideIconListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (MonitorService.isRunning() && MonitorService.getInstance() != null) {
            if ((Boolean) newValue) {
                fragment.settings.setAutoHideIcon(true);
            } else {
                fragment.settings.setAutoHideIcon(false);
            }
        }
        // Returning true lets the preference keep the new value even when the service is down and
        // the config was left alone.
        return true;
    }
}
