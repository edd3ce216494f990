/*
 * Enables or disables the boot receiver component through the package manager when the
 * boot-on-start switch changes, so the boot broadcast reaches the app only while the switch is on.
 */
package cn.zalrerix.settings;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.Preference;

import cn.zalrerix.broadcastreceiver.BootReceiver;

class BootOnStartListener implements Preference.OnPreferenceChangeListener{
    final SettingsFragment fragment;

    BootOnStartListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ComponentName componentName = new ComponentName(fragment.context, BootReceiver.class);
        PackageManager packageManager = fragment.context.getPackageManager();
        if (!(Boolean) newValue) {
            // DONT_KILL_APP changes the component state without ending the running app process.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        return true;
    }
}
