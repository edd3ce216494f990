/*
 * Check-box listener for one app's mobile column in the firewall list. It recolours the status
 * label and writes the new mobile permission into the MonitoredApp and into the registry by uid.
 * It also updates the shared mobile select-all box and asks the adapter to redraw.
 */
package cn.zalrerix.activity;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cn.zalrerix.R;
import cn.zalrerix.model.MonitoredApp;

class MobileCheckListener implements OnCheckedChangeListener {

    private final TextView statusView;
    private final MonitoredApp appRule;
    final FireWallAppAdapter adapter;

    MobileCheckListener(FireWallAppAdapter adapter, TextView statusView, MonitoredApp appRule) {
        this.adapter = adapter;
        this.statusView = statusView;
        this.appRule = appRule;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means mobile is not allowed, matching getView.
        if (isChecked) {
            statusView.setTextColor(adapter.activity.getResources().getColor(R.color.mz_highlighted_text_light));
            appRule.setMobileAllowed(false);
        } else {
            statusView.setTextColor(adapter.activity.getResources().getColor(R.color.mz_highlighted_text_dark));
            appRule.setMobileAllowed(true);
        }
        // Select-all is checked when no app is allowed, cleared when all are, and shown as partial
        // otherwise. The registry is read before setMobileAllowedByUid runs.
        if (FireWallAppActivity.appRegistry.noneMobileAllowed()) {
            FireWallAppActivity.mobileSelectAll.setChecked(true);
        } else if (FireWallAppActivity.appRegistry.allMobileAllowed()) {
            FireWallAppActivity.mobileSelectAll.setChecked(false);
        } else {
            FireWallAppActivity.mobileSelectAll.setNotSelectAll(true);
        }
        // The registry is updated by uid rather than by row, with !isChecked, so a checked box
        // stores mobile as not allowed.
        FireWallAppActivity.appRegistry.setMobileAllowedByUid(appRule.getUid(), !isChecked);
        // Redrawing reinflates all rows through getView, which reads the flags again.
        adapter.notifyDataSetChanged();
    }
}
