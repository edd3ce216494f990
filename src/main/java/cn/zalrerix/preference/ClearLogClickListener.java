/*
 * On click, deletes the file named TrafficMonitor.log through FileUtil and blanks the dialog's log
 * TextView so it no longer shows the removed text.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.zalrerix.util.FileUtil;

class ClearLogClickListener implements DialogInterface.OnClickListener {

	final TrafficBugReport report;
	final TextView logView;
	
	ClearLogClickListener(TrafficBugReport report, TextView logView) {
		this.report = report;
		this.logView = logView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		FileUtil.deleteFile("TrafficMonitor.log");
		logView.setText("");
	}

}
