/*
 * Passes the lock switch to the service's floating icon when one exists. It neither checks that
 * the service is running nor writes the config.
 */
package cn.zalrerix.settings;

import android.preference.Preference;

import cn.zalrerix.floatwindow.FloatIcon;
import cn.zalrerix.service.MonitorService;

class FloatIconLockListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;

    FloatIconLockListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        FloatIcon floatIcon = MonitorService.getFloatIcon();
        if(floatIcon != null){
            floatIcon.setLocked((boolean) newValue);
        }
        // The switch value is kept even when there was no icon to update.
        return true;
    }
}
