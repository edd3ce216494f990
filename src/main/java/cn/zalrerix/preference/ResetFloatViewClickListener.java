/*
 * On click, moves the float icon to the fixed position (100, 5) and saves it through FloatIcon.
 * This is the dialog's default-position button.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;

import cn.zalrerix.floatwindow.FloatIcon;

class ResetFloatViewClickListener implements DialogInterface.OnClickListener {
	final TrafficFloatViewSet preference;
	final FloatIcon viewManager;
	
	ResetFloatViewClickListener(TrafficFloatViewSet preference, FloatIcon viewManager) {
		this.preference = preference;
		this.viewManager = viewManager;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		viewManager.moveTo(100, 5);
		viewManager.savePosition();
	}

}
