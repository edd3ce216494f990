/*
 * On click, asks FloatIcon to save its current position, which keeps wherever the seek bar
 * listeners last moved it during the dialog.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;

import cn.zalrerix.floatwindow.FloatIcon;

class SaveFloatViewClickListener implements DialogInterface.OnClickListener {
	final TrafficFloatViewSet preference;
	final FloatIcon viewManager;
	
	SaveFloatViewClickListener(TrafficFloatViewSet preference, FloatIcon viewManager) {
		this.preference = preference;
		this.viewManager = viewManager;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		viewManager.savePosition();
	}
}
