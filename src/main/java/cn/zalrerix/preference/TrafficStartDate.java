/*
 * Dialog preference for the monthly start day. A NumberPicker limited to days 1..28 shows
 * formatted labels, and a caption tracks the selection through StartDateValueListener.
 * StartDateConfirmListener receives the picker when OK is pressed.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;

//设置每月起始日
public class TrafficStartDate extends DialogPreference {

	Context context;
	
	public TrafficStartDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.date_picker_start, null);
		builder.setView(dialogView);
		
		TextView start_info = (TextView) dialogView.findViewById(R.id.picker_start_info);
		NumberPicker startpicker = (NumberPicker) dialogView.findViewById(R.id.picker_start);
		
		startpicker.setMinValue(1);
		// Capped at 28 so the chosen day exists in every month.
		startpicker.setMaxValue(28); //2月
		// Labels are indexed from 0 while values start at 1, so day i sits at nums[i-1].
		String[] nums = new String[28];
		for (int i = 1; i <= 28; i++)
			nums[i-1] = context.getResources().getString(R.string.preference_startdate_caption, i);
		startpicker.setDisplayedValues(nums);
		// The picker opens on the stored start day, so confirming without a change keeps it.
		startpicker.setValue(PreferenceUtils.getInt("StartDay", 1, context));
		// The caption uses the same offset: value 5 reads label index 4.
		start_info.setText(context.getResources().getString(R.string.preference_startdate_selected, startpicker.getDisplayedValues()[startpicker.getValue()-1]));
		
		startpicker.setOnValueChangedListener(new StartDateValueListener(this, start_info));
		builder.setPositiveButton(R.string.ok, new StartDateConfirmListener(this, startpicker));
	}
}
