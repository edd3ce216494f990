/*
 * Dialog button listener that moves a FloatIcon to coordinates given when the listener was built,
 * whichever button is pressed.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;

import cn.zalrerix.floatwindow.FloatIcon;

class BackFloatViewClickListener implements DialogInterface.OnClickListener {
    final TrafficFloatViewSet floatViewSet;

    final FloatIcon floatIcon;

    final int[] position;

    BackFloatViewClickListener(TrafficFloatViewSet trafficfloatviewset, FloatIcon floaticon, int[] coords) {
        floatViewSet = trafficfloatviewset;
        floatIcon = floaticon;
        // The array is kept by reference, not copied, so moveTo reads whatever it holds at click
        // time.
        position = coords;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Any dialog button moves the icon; position[0] and position[1] are passed in that order,
        // so the array needs at least two entries.
        floatIcon.moveTo(position[0], position[1]);
    }
}
