/*
 * Click handler for the leisure start-time button. It shakes the button and copies the picker's
 * hour and minute into leisureRange1 on TrafficLeisureSet, where LeisureConfirmListener later
 * reads it. It then relabels the button with the chosen time.
 */
package cn.zalrerix.preference;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import cn.zalrerix.R;

import com.meizu.widget.TimePicker;

class LeisureStartTimeListener implements View.OnClickListener {
    final TrafficLeisureSet leisureSet;

    final TimePicker timePicker;

    LeisureStartTimeListener(TrafficLeisureSet trafficleisureset, TimePicker timepicker) {
        leisureSet = trafficleisureset;
        timePicker = timepicker;
    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        button.startAnimation(AnimationUtils.loadAnimation(leisureSet.context, R.anim.shake));
        // A new array is stored on each click, so the last pick before confirm is the one saved.
        leisureSet.leisureRange1 = (new int[]{
            timePicker.getCurrentHour(), timePicker.getCurrentMinute()
        });
        button.setText(leisureSet.context.getResources().getString(R.string.preference_leisure_startend_btn1,
            Integer.valueOf(leisureSet.leisureRange1[0]), Integer.valueOf(leisureSet.leisureRange1[1])));
    }
}
