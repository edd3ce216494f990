/*
 * Tapping the preference reads a log file from external storage and shows it in a scrollable
 * dialog with send, clear and cancel buttons. readLog sets logExists as a side effect, and onClick
 * checks it after building the buttons. With no readable log the dialog shows only a title;
 * otherwise it shows the text view. SendReportClickListener gets the log text, and
 * ClearLogClickListener gets the text view.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.preference.Preference;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zalrerix.R;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class TrafficBugReport extends Preference {
	Context context;
	/**
	 * Rewritten by every readLog call, so it is only meaningful after readLog has run.
	 */
	private boolean logExists = true;

	public TrafficBugReport(Context context) {
		super(context);
		this.context = context;
	}

	public TrafficBugReport(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TrafficBugReport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private String readLog() {
		String str = "";
		String path = Environment.getExternalStorageDirectory()
				+ "/TrafficMonitor.log";
		File file = new File(path);
		logExists = file.exists();
		if (!logExists) {
			return str;
		}
		try {
			// A file larger than 102400 bytes returns an empty string while logExists stays true,
			// so the dialog shows an empty text view rather than the not-found title.
			int maxLength = 1024 * 100;
			FileInputStream in = new FileInputStream(path);
			// The file size is taken from available() on the local file stream, and a single read
			// call then fills the buffer.
			int length = in.available();
			if (length > maxLength) {
				in.close();
				return str;
			}
			byte[] buffer = new byte[length];
			in.read(buffer);
			str = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			// A read failure is shown the same way as a missing file.
			logExists = false;
		}
		return str;

	}

	@Override
	protected void onClick() {
		super.onClick();
		String log = readLog();
		TextView text = new TextView(context);
		text.setText(log);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Horizontal scrolling keeps long log lines unwrapped, so they scroll sideways instead of
		// wrapping.
		text.setHorizontallyScrolling(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setPositiveButton(R.string.bug_report_send,
						new SendReportClickListener(this, log))
				.setNegativeButton(R.string.bug_report_cancel, null)
				.setNeutralButton(R.string.bug_report_clear,
						new ClearLogClickListener(this, text));
		if (!logExists) {
			builder.setTitle(context.getResources().getString(
					R.string.bug_log_not_exist));
		} else {
			builder.setView(text);
		}
		builder.show();
	}
}
