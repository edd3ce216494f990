/*
 * A dialog preference whose OK button runs ToggleServiceClickListener; everything else in the
 * dialog comes from the preference's own attributes.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import cn.zalrerix.R;

public class TrafficControlService extends DialogPreference {
	Context context;
	public TrafficControlService(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	
    	builder.setPositiveButton(R.string.ok,new ToggleServiceClickListener(this));
    }
}
