/*
 * Stores the floating-icon auto-hide switch in the monitor config, but only while the monitor
 * service is running and has an instance.
 */
package cn.zalrerix.settings;

import android.preference.Preference;

import cn.zalrerix.service.MonitorService;

class FloatIconAutoHideListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;

    FloatIconAutoHideListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(MonitorService.isRunning() && MonitorService.getInstance() != null){
            if((Boolean) newValue){
                fragment.settings.setFloatIconAutoHide(true);
            }else {
                fragment.settings.setFloatIconAutoHide(false);
            }
        }
        // Returning true keeps the new switch value even when the config was not written.
        return true;
    }
}
