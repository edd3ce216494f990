/*
 * Confirm handler for the leisure-time dialog. It reads the start and end times that the two
 * time-button listeners left on TrafficLeisureSet as {hour, minute} pairs, saves them through the
 * preference's settings and shows both as the summary.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.zalrerix.R;

class LeisureConfirmListener implements DialogInterface.OnClickListener {
    final TrafficLeisureSet leisureSet;

    LeisureConfirmListener(TrafficLeisureSet trafficleisureset) {
        leisureSet = trafficleisureset;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Nothing happens unless both times were picked. After a save both fields go back to null,
        // so the next confirm needs two fresh picks.
        if (leisureSet.leisureRange1 != null && leisureSet.leisureRange2 != null) {
            // Equal start and end, for example 22:00 and 22:00, would give an empty window. In
            // that case a toast is shown and both picks are kept.
            if (leisureSet.leisureRange1[0] != leisureSet.leisureRange2[0] || leisureSet.leisureRange1[1] != leisureSet.leisureRange2[1]) {
                leisureSet.settings.setLeisureStart(leisureSet.context, leisureSet.leisureRange1);
                leisureSet.settings.setLeisureEnd(leisureSet.context, leisureSet.leisureRange2);
                leisureSet.setSummary(leisureSet.context.getResources().getString(R.string.setting_fragment_leisure_start_end_time,
                    Integer.valueOf(leisureSet.leisureRange1[0]), Integer.valueOf(leisureSet.leisureRange1[1]),
                    Integer.valueOf(leisureSet.leisureRange2[0]), Integer.valueOf(leisureSet.leisureRange2[1])));
                leisureSet.leisureRange1 = null;
                leisureSet.leisureRange2 = null;
            } else {
                Toast.makeText(leisureSet.context, R.string.preference_leisure_startend_invalid, Toast.LENGTH_LONG).show();
            }
        }
    }
}
