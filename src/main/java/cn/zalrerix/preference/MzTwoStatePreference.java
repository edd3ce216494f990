/*
 * Base for on/off preferences. The checked flag lives here; persistChecked writes it to storage
 * and, on a real change, refreshes dependents and redraws the row. A row tap in onClick, or a
 * subclass's widget listener, asks callChangeListener before calling persistChecked. onBindView
 * strips stale checked listeners so a subclass can set its widget silently before attaching its
 * own.
 */
package cn.zalrerix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * A preference with an on/off state kept under its key as a boolean. Subclasses pick the layout
 * and bind the checked state to their widget, whose listener calls callChangeListener and then
 * persistChecked.
 */
public abstract class MzTwoStatePreference extends Preference {
	/** Layout inflated for the row; set by each subclass. */
	int layoutResId;
	/**
	 * Read by subclasses to bind their widget.
	 */
	boolean checked;
	/**
	 * Whether persistChecked has run yet.
	 */
	private boolean checkedSet;
	/**
	 * Set by onClick and cleared by sendAccessibilityEvent, so a click is announced only for a
	 * change that came from a row tap.
	 */
	private boolean sendClickAccessibilityEvent;
	private CharSequence summaryOn;
	private CharSequence summaryOff;
	/**
	 * The default false means dependents are disabled while this is unchecked.
	 */
	private boolean disableDependentsState;

	public MzTwoStatePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSummaryOn(CharSequence summary) {
		summaryOn = summary;
		// Redraws only when the replaced text is the one on show.
		if (checked) {
			notifyChanged();
		}
	}

	public void setSummaryOff(CharSequence summary) {
		summaryOff = summary;
		if (!checked) {
			notifyChanged();
		}
	}

	/**
	 * With true, dependents are disabled while this is checked; with false, while it is not.
	 */
	public void setDisableDependentsState(boolean disableDependentsState) {
		this.disableDependentsState = disableDependentsState;
	}

	@Override
	public boolean shouldDisableDependents() {
		// Example: with disableDependentsState false and checked false, shouldDisable is true;
		// either this or the base class's own reason disables dependents.
		boolean shouldDisable = disableDependentsState ? checked : !checked;
		return shouldDisable || super.shouldDisableDependents();
	}

	/**
	 * Stores the new state, then redraws the row and updates dependents when it changed.
	 */
	void persistChecked(boolean checked) {
		boolean changed = this.checked != checked;
		// The first call persists even an unchanged value, such as false over the initial false,
		// but the notifications below still fire only on a real change.
		if (changed || !checkedSet) {
			this.checked = checked;
			checkedSet = true;
			persistBoolean(checked);
			if (changed) {
				// Comes after checked is updated, because shouldDisableDependents reads it.
				notifyDependencyChange(shouldDisableDependents());
				notifyChanged();
			}
		}
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		// Redeclared so that other classes in this package, such as widget listeners, can call it;
		// Preference's protected member is reachable only from subclasses.
		return super.callChangeListener(newValue);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// attachToRoot is false because the list adds the row itself; a subclass must set
		// layoutResId before the first row is made.
		return LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
	}

	/**
	 * A recycled row may still carry another binding's widget listener; it is dropped so that
	 * showing the stored state calls no listener. The subclass attaches its own afterwards.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		clearCheckedListeners(view);
	}

	private static void clearCheckedListeners(View view) {
		// A CompoundButton loses its listener, a ViewGroup passes the call on to each child, and
		// any other view is left alone.
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearCheckedListeners(group.getChildAt(i));
			}
		}
	}

	/** A tap on the row flips the state, unless the change listener vetoes it. */
	@Override
	protected void onClick() {
		super.onClick();
		// Flips the stored state, not any widget's state.
		boolean newValue = !checked;
		sendClickAccessibilityEvent = true;
		if (callChangeListener(newValue)) {
			persistChecked(newValue);
		}
	}

	void sendAccessibilityEvent(View view) {
		AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(
				Context.ACCESSIBILITY_SERVICE);
		if (sendClickAccessibilityEvent && manager.isEnabled()) {
			view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
		}
		// Cleared even when accessibility is off, so a later bind does not announce an old click.
		sendClickAccessibilityEvent = false;
	}

	/** Shows summaryOn or summaryOff for the current state, else the plain summary. */
	void syncSummaryView(View view) {
		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		if (summaryView == null) {
			return;
		}
		CharSequence summary = getSummary();
		if (checked && summaryOn != null) {
			summary = summaryOn;
		} else if (!checked && summaryOff != null) {
			summary = summaryOff;
		}
		summaryView.setText(summary);
		// A null or empty summary hides the view instead of leaving a blank line.
		summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A missing default reads as false.
		return a.getBoolean(index, false);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Either branch ends in persistChecked; when that is its first call, it writes the value
		// even if it is unchanged.
		persistChecked(restorePersistedValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// A persistent preference gets its state back from storage, so no SavedState is made for
		// it.
		if (isPersistent()) {
			return superState;
		}
		SavedState state = new SavedState(superState);
		state.checked = checked;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// An exact class match: null, the base state or any other Parcelable goes to the
		// superclass alone.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		persistChecked(savedState.checked);
	}

	/** The checked state of a preference that is not persisted, kept across re-creation. */
	static class SavedState extends BaseSavedState {
		/**
		 * The creator field that the Parcelable framework looks up by name.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		boolean checked;

		SavedState(Parcel source) {
			super(source);
			// Reads in the same order that writeToParcel writes: superclass fields first, then one
			// int, 1 for checked.
			checked = source.readInt() == 1;
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(checked ? 1 : 0);
		}
	}
}
