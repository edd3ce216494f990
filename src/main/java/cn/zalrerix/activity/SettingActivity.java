/*
 * Shows the settings screen by placing a SettingsFragment in the activity's content area, with a
 * help tip on the first visit only. The first-run flag in preferences defaults to true and is set
 * to false right after the tip is shown, so later visits skip it.
 */
package cn.zalrerix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;
import cn.zalrerix.settings.SettingsFragment;

/**
 * Setting Activity.
 */
public class SettingActivity extends Activity {

    /** Settings Fragment. */
    private SettingsFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirstRun = PreferenceUtils.getBoolean("SettingActivity_FirstRun", true, this);
        if (isFirstRun) {
            SettingHelpDialog dialog = new SettingHelpDialog(this, this);
            dialog.showRes(R.string.help_title, R.string.setting_help);
            PreferenceUtils.putBoolean("SettingActivity_FirstRun", false, this);
        }
        ActionBar actionBar = this.getActionBar();
        actionBar.setTitle(R.string.setting_activity_title);
        actionBar.setSubtitle(R.string.setting_activity_subtitle);
        settingFragment = new SettingsFragment();
        // Replacing into android.R.id.content puts the fragment straight into the activity's root
        // content view, so no layout file is needed.
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingFragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settingFragment = null;
        System.runFinalization();
    }
}
