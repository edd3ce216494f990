/*
 * Builds the main settings screen from one preference resource, attaches a change listener to each
 * switch and checkbox, and fills summaries from the shared monitor config. Every listener holds
 * this fragment and reads its settings and context fields, so these are set in onCreate before any
 * listener is attached. onResume relabels the start/stop service entry according to whether
 * monitoring is enabled.
 */
package cn.zalrerix.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cn.zalrerix.R;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.preference.MzCheckBoxPreference;
import cn.zalrerix.preference.MzSwitchPreference;
import cn.zalrerix.preference.TrafficControlService;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.util.FileSizeFormatter;
import cn.zalrerix.util.VersionHelper;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Application context, read by the listeners and cleared in onDestroy.
     */
    Context context = null;
    TrafficControlService exitService = null;
    /**
     * Shared monitor config that the listeners write switch changes through.
     */
    MonitorConfig settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        settings = MonitorConfig.getInstance();
        addPreferencesFromResource(R.xml.setting);

        // Each cast relies on the resource declaring that key with this preference type. A missing
        // key gives null, and the next call throws.
        MzSwitchPreference bootOnStartPreference = (MzSwitchPreference) findPreference("BootOnStart");
        bootOnStartPreference.setOnPreferenceChangeListener(new BootOnStartListener(this));
        MzSwitchPreference showNotifyPreference = (MzSwitchPreference) findPreference("ShowNotify");
        showNotifyPreference.setOnPreferenceChangeListener(new ShowNotifyListener(this));
        MzSwitchPreference autoHideIconPreference = (MzSwitchPreference) findPreference("AutoHideIcon");
        autoHideIconPreference.setOnPreferenceChangeListener(new AutoHideIconListener(this));
        MzSwitchPreference floatIconPreference = (MzSwitchPreference) findPreference("FloatIcon");
        floatIconPreference.setOnPreferenceChangeListener(new FloatIconListener(this));
        MzSwitchPreference floatIconAutoHidePreference = (MzSwitchPreference) findPreference("FloatIconAutoHide");
        floatIconAutoHidePreference.setOnPreferenceChangeListener(new FloatIconAutoHideListener(this));
        MzSwitchPreference setIntervalPreference = (MzSwitchPreference) findPreference("SetInternal");
        setIntervalPreference.setOnPreferenceChangeListener(new SetIntervalListener(this));
        exitService = (TrafficControlService) findPreference("ExitService");
        final Preference maxDataPreference = findPreference("MaxData");
        // The three limits are read once here and handed to LeisurePackageListener, which reuses
        // them for every later summary.
        final long mobileLimit = settings.getNormalLimit();
        final long wifiLimit = settings.getWifiLimit();
        final long leisureLimit = settings.getLeisureLimit();
        // The summary joins the mobile and wifi limit texts, adding the leisure text only when the
        // package is on; with it off there are just two parts.
        StringBuilder limitSummary = new StringBuilder();
        limitSummary.append(context.getResources().getString(R.string.setting_fragment_mobile_limit,
                FileSizeFormatter.formatFileSize(context, mobileLimit)));
        limitSummary.append(context.getResources().getString(R.string.setting_fragment_wifi_limit,
                FileSizeFormatter.formatFileSize(context, wifiLimit)));
        if (settings.getLeisurePackage()) {
            limitSummary.append(context.getResources().getString(R.string.setting_fragment_leisure_limit,
                    FileSizeFormatter.formatFileSize(context, leisureLimit)));
        }
        maxDataPreference.setSummary(limitSummary);
        Preference startDatePreference = (Preference) findPreference("StartDate");
        // Shown as read at creation; nothing on this screen refreshes it later.
        int startDate = settings.getStartDay();
        startDatePreference.setSummary(context.getResources().getString(R.string.preference_startdate_caption, startDate));
        MzCheckBoxPreference leisurePackagePreference = (MzCheckBoxPreference) findPreference("LeisurePackage");
        leisurePackagePreference.setOnPreferenceChangeListener(new LeisurePackageListener(this, mobileLimit, wifiLimit, leisureLimit, maxDataPreference));

        Preference leisure_StartEndTimePreference = (Preference) findPreference("Leisure_StartEndTime");
        int[] leisureStart = settings.getLeisureStart();
        int[] leisureEnd = settings.getLeisureEnd();
        // When the second element of the start is -2, no summary is set and the resource's own
        // summary stays.
        if (leisureStart[1] != -2) {
            leisure_StartEndTimePreference.setSummary(context.getResources().getString(R.string.setting_fragment_leisure_start_end_time,
                    leisureStart[0], leisureStart[1], leisureEnd[0], leisureEnd[1]));
        }
        MzCheckBoxPreference floatIconLockPreference = (MzCheckBoxPreference) findPreference("FloatIconLock");
        floatIconLockPreference.setOnPreferenceChangeListener(new FloatIconLockListener(this));
        Preference aboutPreference = (Preference) findPreference("About");
        // Joins the about text and the version name with four spaces, and the entry's title is
        // replaced by the guide string.
        aboutPreference.setSummary(context.getResources().getString(R.string.about) + "    " + VersionHelper.getVersionName(context));
        aboutPreference.setTitle(R.string.guide);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references held for the listeners and onResume.
        exitService = null;
        context = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the entry's texts follow a start or stop done elsewhere.
        if (TrafficMonitorApplication.getInstance().getMonitoringEnabled()) {
            exitService.setTitle(R.string.pre_stop_service_info);
            exitService.setSummary(R.string.pre_stop_service_summary);
            exitService.setDialogMessage(R.string.pre_stop_service_dialog_msg);
            exitService.setDialogTitle(R.string.pre_stop_service_dialog_title);
        } else {
            exitService.setTitle(R.string.pre_start_service_info);
            exitService.setSummary(R.string.pre_start_service_summary);
            exitService.setDialogMessage(R.string.pre_start_service_dialog_msg);
            exitService.setDialogTitle(R.string.pre_start_service_dialog_title);
        }
    }
}
