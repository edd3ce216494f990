/*
 * Value-change handler for the start-day picker that keeps a text view showing the label of the
 * currently selected day, formatted through a string resource.
 */
package cn.zalrerix.preference;

import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zalrerix.R;

class StartDateValueListener implements NumberPicker.OnValueChangeListener {
    final TrafficStartDate startDate;

    final TextView selectedView;

    StartDateValueListener(TrafficStartDate trafficstartdate, TextView textview) {
        startDate = trafficstartdate;
        selectedView = textview;
    }

    @Override
    public void onValueChange(NumberPicker numberpicker, int i, int j) {
        // Indexing by getValue() - 1 assumes values start at 1, as StartDateConfirmListener also
        // does.
        selectedView.setText(startDate.context.getResources().getString(R.string.preference_startdate_selected,
            numberpicker.getDisplayedValues()[numberpicker.getValue() - 1]));
    }
}
