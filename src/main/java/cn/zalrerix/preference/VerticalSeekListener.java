/*
 * Vertical counterpart of HorizontalSeekListener. Dragging the Y seek bar moves the float icon
 * while keeping the shared xOffset, and it stores each accepted Y in yOffset.
 */
package cn.zalrerix.preference;

import android.widget.SeekBar;

import cn.zalrerix.floatwindow.FloatIcon;

class VerticalSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TrafficFloatViewSet preference;
	final int[] values;
	final int maxValue;
	final FloatIcon viewManager; 

	VerticalSeekListener(TrafficFloatViewSet preference, int[] values, int maxValue, FloatIcon viewManager) {
		this.preference = preference;
		this.values = values;
		this.maxValue = maxValue;
		this.viewManager = viewManager;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Y is progress − 50 plus the starting Y. For example, start 5 and progress 40 give −5,
		// which is below 0 and ignored. Values above the screen height are ignored too.
		int newValue = progress - 50 + values[1];
		if (newValue >= 0 && newValue <= maxValue) {
		  	preference.yOffset = newValue;
		  	viewManager.moveTo(preference.xOffset, newValue);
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
