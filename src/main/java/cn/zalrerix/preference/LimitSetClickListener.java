/*
 * Handles OK in the limit dialog. It validates the entered megabytes and stores them as a byte
 * limit in MonitorConfig for the category chosen in the spinner. It then refreshes the service
 * notification and rebuilds the preference summary from all stored limits.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.zalrerix.R;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.util.FileSizeFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LimitSetClickListener implements DialogInterface.OnClickListener {
	
	final TrafficDataLimitSet preference;
	final AutoCompleteTextView input;
	final Spinner spinner;
	
	LimitSetClickListener(TrafficDataLimitSet preference, AutoCompleteTextView input, Spinner spinner) {
		this.preference = preference;
		this.input = input;
		this.spinner = spinner;
	}
	
	private boolean isValidNumber(String input) {
		// Same pattern as the used-traffic dialog: "1.5" and ".5" pass, while "5." and "" fail.
		// Text that passes always parses as a double.
		Pattern p = Pattern.compile("^[\\d]*(\\.|)[\\d][\\d]*$");
		Matcher m = p.matcher(input);
		return m.matches();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (isValidNumber(input.getText().toString())) {
			String number = input.getText().toString();
			// Megabytes become bytes, truncated. For example, 1024 becomes 1073741824.
			long limit = (long) (Double.parseDouble(number) * 1024 * 1024);
			// Position 0 sets the mobile limit, 1 WiFi and 2 leisure. Any other position stores
			// nothing, but the refresh and summary below still run.
			switch(spinner.getSelectedItemPosition()) {
			case 0: //移动
				preference.dataSettings.setNormalLimit(preference.context, limit);
				Toast toast = Toast.makeText(preference.context, preference.context.getResources().getString(R.string.preference_limit_set_mobile, 
					number), Toast.LENGTH_LONG);
				toast.show();
				break;
			case 1: //WiFi
				preference.dataSettings.setWifiLimit(preference.context, limit);
				Toast toast2 = Toast.makeText(preference.context, preference.context.getResources().getString(R.string.preference_limit_set_wifi, 
					number), Toast.LENGTH_LONG);
				toast2.show();
				break;
			case 2: //闲时
				preference.dataSettings.setLeisureLimit(preference.context, limit);
				Toast toast3 = Toast.makeText(preference.context, preference.context.getResources().getString(R.string.preference_limit_set_leisure, 
					number), Toast.LENGTH_LONG);
				toast3.show();
				break;
			}
			
			if (MonitorService.getInstance() != null) { //Refresh
	        	MonitorService.getInstance().refreshNotification();
	        }
			
			// The summary is built from the stored limits rather than the input, so limits set
			// earlier also appear.
			long msum = preference.dataSettings.getNormalLimit();
			long wsum = preference.dataSettings.getWifiLimit();
			long lsum = preference.dataSettings.getLeisureLimit();
			
			StringBuilder sb = new StringBuilder();
			sb.append(preference.context.getResources().getString(R.string.setting_fragment_mobile_limit, FileSizeFormatter.formatFileSize(preference.context, msum)));
			sb.append(preference.context.getResources().getString(R.string.setting_fragment_wifi_limit, FileSizeFormatter.formatFileSize(preference.context, wsum)));
			
			// The leisure line appears only with the leisure package enabled, matching the spinner
			// built with three items.
			if (preference.dataSettings.getLeisurePackage()) {
				sb.append(preference.context.getResources().getString(R.string.setting_fragment_leisure_limit, FileSizeFormatter.formatFileSize(preference.context, lsum)));
			}
			preference.setSummary(sb);
		} else {
			// Invalid text only shows a toast; no limit is stored and the summary is left as it
			// was.
			Toast toast_invalid = Toast.makeText(preference.context, R.string.preference_input_invalid, Toast.LENGTH_LONG);
			toast_invalid.show();
		}
	}

}
