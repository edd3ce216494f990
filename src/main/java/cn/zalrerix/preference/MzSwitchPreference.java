/*
 * A two-state preference drawn with a switch widget. The constructor selects the switch layout and
 * reads summary-on, summary-off and disable-dependents from the SwitchPreference attributes.
 * onBindView pushes the checked state into the bound widget. For MzSwitch it also attaches the one
 * SwitchChangeListener this preference owns, so that flipping the switch reaches the preference.
 */
package cn.zalrerix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import cn.zalrerix.R;
import cn.zalrerix.AttrIds;
import cn.zalrerix.widget.MzSwitch;

public class MzSwitchPreference extends MzTwoStatePreference {
	private final SwitchChangeListener listener = new SwitchChangeListener(
			this);

	public MzSwitchPreference(Context context) {
		this(context, null);
	}

	public MzSwitchPreference(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchPreferenceStyle);
	}

	public MzSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle falls back to R.attr.switchPreferenceStyle through the two-argument
		// constructor. The TypedArray is recycled right after the three reads.
		this.layoutResId = R.layout.mz_switch_preference;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				AttrIds.SwitchPreference, defStyle, 0);
		setSummaryOn(typedArray.getString(AttrIds.SwitchPreference_summaryOn));
		setSummaryOff(typedArray.getString(AttrIds.SwitchPreference_summaryOff));
		setDisableDependentsState(typedArray.getBoolean(AttrIds.SwitchPreference_disableDependentsState, false));
		typedArray.recycle();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View switchView = view.findViewById(R.id.switchWidget);
		// When the id is missing or the view is not Checkable, the state is not pushed; only the
		// summary is synced.
		if ((switchView != null) && ((switchView instanceof Checkable))) {
			((Checkable) switchView).setChecked(this.checked);
			sendAccessibilityEvent(switchView);
			// Other Checkable switch types show the state but get no listener.
			if ((switchView instanceof MzSwitch)) {
				MzSwitch mzSwitch = (MzSwitch) switchView;
				mzSwitch.setOnCheckedChangeListener(listener);
			}
		}
		syncSummaryView(view);
	}
}
