/*
 * Moves the float icon horizontally while the X seek bar is dragged. It stores each accepted X in
 * TrafficFloatViewSet.xOffset, which the vertical listener reads.
 */
package cn.zalrerix.preference;

import android.widget.SeekBar;

import cn.zalrerix.floatwindow.FloatIcon;

class HorizontalSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TrafficFloatViewSet preference;
	final int[] values;
	final int maxValue;
	final FloatIcon viewManager; 
	
	HorizontalSeekListener(TrafficFloatViewSet preference, int[] values, int maxValue, FloatIcon viewManager) {
		this.preference = preference;
		this.values = values;
		this.maxValue = maxValue;
		this.viewManager = viewManager;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0..100 maps to −50..+50 pixels around the starting X. For example, start 300
		// and progress 80 give 330. Results below 0 or above the screen width are ignored, and the
		// icon stays put.
		int newValue = progress - 50 + values[0]; //50 is the seek bar's middle
		if (newValue >= 0 && newValue <= maxValue) {
		  	preference.xOffset = newValue;
		  	viewManager.moveTo(newValue, preference.yOffset);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//Nothing to do.
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		//Nothing to do.
	}	
}
