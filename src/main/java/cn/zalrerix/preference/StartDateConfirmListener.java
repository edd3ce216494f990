/*
 * Confirm handler for the billing start-day dialog. It saves the picker's value as the start day
 * in MonitorConfig, which persists it, sets the preference summary to the matching displayed label
 * and shows a toast with the chosen day.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Toast;

import cn.zalrerix.R;
import cn.zalrerix.service.MonitorConfig;

class StartDateConfirmListener implements DialogInterface.OnClickListener {
    final TrafficStartDate startDate;

    final NumberPicker numberPicker;

    StartDateConfirmListener(TrafficStartDate trafficstartdate, NumberPicker numberpicker) {
        startDate = trafficstartdate;
        numberPicker = numberpicker;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        MonitorConfig.getInstance().setStartDay(startDate.context, numberPicker.getValue());
        // Picker values are treated as 1-based, so value 1 maps to displayed label 0. A value of 0
        // would index -1.
        startDate.setSummary(numberPicker.getDisplayedValues()[numberPicker.getValue() - 1]);
        Toast.makeText(startDate.getContext(), startDate.context.getResources().getString(R.string.preference_startdate_toast,
            Integer.valueOf(numberPicker.getValue())), Toast.LENGTH_LONG).show();
    }
}
