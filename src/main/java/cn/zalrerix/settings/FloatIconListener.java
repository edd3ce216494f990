/*
 * Stores the floating-icon switch in the monitor config and shows or hides the floating icon at
 * once, but only while the monitor service runs. Otherwise neither happens.
 */
package cn.zalrerix.settings;

import android.preference.Preference;

import cn.zalrerix.service.MonitorService;

class FloatIconListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;

    FloatIconListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(MonitorService.isRunning() && MonitorService.getInstance() != null){
            if((Boolean) newValue){
                fragment.settings.setFloatIcon(true);
                // The icon changes right away, without waiting for the service to reread the
                // config.
                MonitorService.getFloatIcon().show();
            }else{
                fragment.settings.setFloatIcon(false);
                MonitorService.getFloatIcon().hide();
            }
        }
        return true;
    }

}
