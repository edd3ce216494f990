/*
 * On click, asks MailHelper for an email intent built from the bug-report title resource string
 * and the subject given at construction. It then starts that intent from the TrafficBugReport's
 * context.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.content.Intent;

import cn.zalrerix.R;
import cn.zalrerix.util.MailHelper;

class SendReportClickListener implements DialogInterface.OnClickListener {

	final TrafficBugReport report;
	final String subject;
	
	SendReportClickListener(TrafficBugReport report, String subject) {
		this.report = report;
		this.subject = subject;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailHelper mailHelper = new MailHelper();
		Intent intent = mailHelper.createEmailIntent(report.context.getResources().getString(R.string.email_bug_title), subject);
		report.context.startActivity(intent);		
	}

}
