package cn.zalrerix.preference;

import android.content.DialogInterface;

import cn.zalrerix.floatwindow.FloatIcon;

class FloatViewSizeClickListener implements DialogInterface.OnClickListener {
    final TrafficFloatViewSet floatViewSet;

    final FloatIcon floatIcon;

    final int[] position;

    FloatViewSizeClickListener(TrafficFloatViewSet trafficfloatviewset, FloatIcon floatstore, int[] coords) {
        floatViewSet = trafficfloatviewset;
        floatIcon = floatstore;
        position = coords;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Any dialog button moves the icon; position[0] and position[1] are passed in that order,
        // so the array needs at least two entries.
        floatIcon.moveTo(position[0], position[1]);
    }
}
