/*
 * A two-state preference drawn with a check box widget. The constructor selects the check box
 * layout and reads summary-on, summary-off and disable-dependents from the CheckBoxPreference
 * attributes. onBindView copies the current checked state into the bound widget. For MzCheckBox it
 * also attaches the shared CheckBoxChangeListener, so that toggling the widget reaches this
 * preference.
 */
package cn.zalrerix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import cn.zalrerix.R;
import cn.zalrerix.AttrIds;
import cn.zalrerix.widget.MzCheckBox;

public class MzCheckBoxPreference extends MzTwoStatePreference {
	private final CheckBoxChangeListener listener = new CheckBoxChangeListener(
			this);

	public MzCheckBoxPreference(Context context) {
		this(context, null);
	}

	public MzCheckBoxPreference(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.checkboxStyle);
	}

	public MzCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.layoutResId = R.layout.mz_checkbox_preference;
		// defStyle falls back to R.attr.checkboxStyle through the two-argument constructor. The
		// TypedArray is recycled once the three values have been read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				AttrIds.CheckBoxPreference, defStyle, 0);
		setSummaryOn(typedArray.getString(AttrIds.CheckBoxPreference_summaryOn));
		setSummaryOff(typedArray.getString(AttrIds.CheckBoxPreference_summaryOff));
		setDisableDependentsState(typedArray.getBoolean(AttrIds.CheckBoxPreference_disableDependentsState, false));
		typedArray.recycle();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View checkboxView = view.findViewById(R.id.checkbox);
		// The id lookup can find nothing, or a view that is not Checkable; in either case the
		// widget is skipped and only the summary is synced.
		if ((checkboxView != null) && ((checkboxView instanceof Checkable))) {
			((Checkable) checkboxView).setChecked(this.checked);
			sendAccessibilityEvent(checkboxView);
			// A Checkable widget of any other type still shows the state but gets no change
			// listener.
			if ((checkboxView instanceof MzCheckBox)) {
				MzCheckBox checkBox = (MzCheckBox) checkboxView;
				checkBox.setOnCheckedChangeListener(listener);
			}
		}
		syncSummaryView(view);
	}
}
