/*
 * Parcelable creator that rebuilds MzTwoStatePreference.SavedState through its Parcel constructor
 * and allocates typed SavedState arrays of the requested size.
 */
package cn.zalrerix.preference;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Creator for MzTwoStatePreference's saved state.
 */
final class SavedStateCreator implements Parcelable.Creator<MzTwoStatePreference.SavedState> {
	public MzTwoStatePreference.SavedState createFromParcel(Parcel in) {
        return new MzTwoStatePreference.SavedState(in);
    }

    public MzTwoStatePreference.SavedState[] newArray(int size) {
        return new MzTwoStatePreference.SavedState[size];
    }
}
