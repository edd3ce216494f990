/*
 * Dialog button handler that, on each click, creates a MailHelper and passes it the owning
 * TrafficAbout's context through sendEmail.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;

import cn.zalrerix.util.MailHelper;

class AboutClickListener implements DialogInterface.OnClickListener {

	final TrafficAbout about;
	
	AboutClickListener(TrafficAbout about) {
		this.about = about;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailHelper mailHelper = new MailHelper();
    	mailHelper.sendEmail(about.context);
	}

}
