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
                fragment.trafficService.setFloatIcon(true);
                MonitorService.getDataStore().show();
            }else{
                fragment.trafficService.setFloatIcon(false);
                MonitorService.getDataStore().hide();
            }
        }
        return true;
    }

}
