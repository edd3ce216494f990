/*
 * Bridges a checkbox widget to MzCheckBoxPreference: each toggle is offered to the preference's
 * change listener, then persisted if accepted or reverted on the widget if refused.
 */
package cn.zalrerix.preference;

import android.widget.CompoundButton;

class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

	final MzCheckBoxPreference preference;
	
	CheckBoxChangeListener(MzCheckBoxPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (preference.callChangeListener(isChecked) == false)
            buttonView.setChecked(!isChecked);
        else
        	preference.persistChecked(isChecked);
	}

}
