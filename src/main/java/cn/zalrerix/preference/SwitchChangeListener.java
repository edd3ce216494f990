package cn.zalrerix.preference;

import android.widget.CompoundButton;

class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

	final MzSwitchPreference preference;
	
	SwitchChangeListener(MzSwitchPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A vetoed change flips the switch back, and only an accepted change is persisted.
		if (preference.callChangeListener(isChecked) == false)
            buttonView.setChecked(!isChecked);
        else
        	preference.persistChecked(isChecked);
	}

}
