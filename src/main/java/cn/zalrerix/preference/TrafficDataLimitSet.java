/*
 * Dialog preference for entering traffic limits. It builds a text field with suggested megabyte
 * values, a spinner of traffic categories and a caption. It passes the field and spinner to
 * LimitSetClickListener, which parses, stores and summarizes the limit when OK is pressed.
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

//流量限制设置
public class TrafficDataLimitSet extends DialogPreference {
	
	//提供给用户填写的常用流量限额
	private static final String[] valueSuggestions = {
		"30", "70", "100", "300", "1024", "10240"
	};
	
	/**
	 * Constructor context, also read by LimitSetClickListener for resources, toasts and config
	 * writes.
	 */
	Context context;
	/**
	 * MonitorConfig singleton, taken when the preference is created and reached by the listener
	 * through this field.
	 */
	MonitorConfig dataSettings = MonitorConfig.getInstance();
	
	public TrafficDataLimitSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.data_input, null);
		
		//输入框和建议值，包括下拉菜单
		AutoCompleteTextView input = (AutoCompleteTextView) layout.findViewById(R.id.input_edit);
		// Suggestions are megabyte strings that fill the field when picked. The listener converts
		// them at 1024×1024 bytes each, so "10240" becomes 10240 MB.
		ArrayAdapter<String> suggestionsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, valueSuggestions);
		input.setAdapter(suggestionsAdapter);
		
		//下拉菜单，切换流量限额的子项目
		Spinner spinner = (Spinner) layout.findViewById(R.id.input_spinner);
		ArrayAdapter<CharSequence> spinnerAdapter;
		// The item count follows the leisure-package setting, so the listener's position 2
		// (leisure) can only be chosen when that package is on.
		if (dataSettings.getLeisurePackage() == true) { //3项
			spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.net_type2, android.R.layout.simple_spinner_item);
		} else { //仅移动和WiFi两项
			spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.net_type1, android.R.layout.simple_spinner_item);
		}
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		
		TextView caption = (TextView) layout.findViewById(R.id.input_caption);
		caption.setText(R.string.preference_limit_set_caption);
		
		builder.setView(layout);
		// Only the positive button is attached here; its listener reads the exact input and
		// spinner built above.
		builder.setPositiveButton(R.string.ok, new LimitSetClickListener(this, input, spinner));
	}
}
