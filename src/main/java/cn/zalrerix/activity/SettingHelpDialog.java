/*
 * A floating help tip for the settings screen; it keeps the activity it was created for and hides
 * itself when tapped.
 */
package cn.zalrerix.activity;

import android.content.Context;

import cn.zalrerix.floatwindow.FloatTipWindow;

class SettingHelpDialog extends FloatTipWindow {

    final SettingActivity settingActivity;

    SettingHelpDialog(SettingActivity activity, Context context) {
        super(context);
        this.settingActivity=activity;
    }

    @Override
    public void onTipClick() {
        this.hide();
    }
}
