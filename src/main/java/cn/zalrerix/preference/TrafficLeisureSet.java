/*
 * Dialog preference for the leisure time window. It loads the saved start and end times to label
 * two buttons, then sets its range fields to null. The start and end button listeners, both given
 * the same TimePicker, refill those fields, and LeisureConfirmListener handles OK.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.zalrerix.R;
import cn.zalrerix.service.MonitorConfig;

import com.meizu.widget.TimePicker;

//闲时流量设置
public class TrafficLeisureSet extends DialogPreference {
	
	Context context;
	/**
	 * Start and end arrays read from MonitorConfig; they are reset to null on each dialog
	 * preparation and later filled by the button listeners.
	 */
	int[] leisureRange1, leisureRange2;
	MonitorConfig settings = MonitorConfig.getInstance();
	
	public TrafficLeisureSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		leisureRange1 = settings.getLeisureStart();
		leisureRange2 = settings.getLeisureEnd();
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.leisure_timepicker, null);
		
		TimePicker timePicker = (TimePicker) v.findViewById(R.id.leisure_picker);

	    Button button1 = (Button) v.findViewById(R.id.leisure_btn1);
	    // A second element of -2 for the start, or -1 for the end, leaves that button's layout
	    // text in place.
	    if (leisureRange1[1] != -2) {
	    	button1.setText(context.getResources().getString(R.string.preference_leisure_startend_btn1, leisureRange1[0], leisureRange1[1]));
	    }
	    Button button2 = (Button) v.findViewById(R.id.leisure_btn2);
	    if (leisureRange2[1] != -1) {
	    	button2.setText(context.getResources().getString(R.string.preference_leisure_startend_btn2, leisureRange2[0], leisureRange2[1]));
	    }

	    // The labels show the saved times; the picks start empty, so OK saves only after both
	    // buttons were pressed.
	    leisureRange1 = null;
	    leisureRange2 = null;
	    // Each listener gets this preference and the one shared TimePicker.
	    button1.setOnClickListener(new LeisureStartTimeListener(this, timePicker));
	    button2.setOnClickListener(new LeisureEndTimeListener(this, timePicker));
	    builder.setView(v);
	    builder.setPositiveButton(R.string.ok, new LeisureConfirmListener(this));
	}

}
