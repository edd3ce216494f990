/*
 * A dialog preference whose dialog holds a text field, a network-type spinner and a caption.
 * onPrepareDialogBuilder inflates the data_input layout and fills the spinner from one of two
 * string arrays, depending on MonitorConfig's leisure-package setting. It then wires the OK button
 * to AdjustUsedClickListener, which receives the text field and the spinner so it can read the
 * entry.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.zalrerix.R;
import cn.zalrerix.service.MonitorConfig;

public class TrafficAdjustUsed extends DialogPreference {
	Context context;
	private MonitorConfig settings;

	

	public TrafficAdjustUsed(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The MonitorConfig instance is kept here, but getLeisurePackage is called each time the
		// dialog is built rather than cached.
		settings = MonitorConfig.getInstance();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = factory.inflate(R.layout.data_input, null);
		Spinner inputSpinner = (Spinner) DialogView
				.findViewById(R.id.input_spinner);
		AutoCompleteTextView inputText = (AutoCompleteTextView) DialogView
				.findViewById(R.id.input_edit);
		// Clearing the adapter leaves the field without any suggestion list.
		inputText.setAdapter(null);
		ArrayAdapter<CharSequence> spinnerAdapter;
		// Uses net_type2 when the leisure package is on and net_type1 otherwise, so the items, and
		// what each spinner position stands for, change with that setting.
		if(settings.getLeisurePackage())
			spinnerAdapter = ArrayAdapter.createFromResource(this.context,
					R.array.net_type2, android.R.layout.simple_spinner_item);
		else
		spinnerAdapter = ArrayAdapter.createFromResource(this.context,
				R.array.net_type1, android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inputSpinner.setAdapter(spinnerAdapter);
		TextView inputCaption = (TextView) DialogView
				.findViewById(R.id.input_caption);
		inputCaption.setText(R.string.preference_adjust_used_caption);

		builder.setView(DialogView);
		// Setting the positive button here replaces any positive button already configured on the
		// builder.
		builder.setPositiveButton(R.string.ok, new AdjustUsedClickListener(this,
				inputText, inputSpinner));
	}
}
