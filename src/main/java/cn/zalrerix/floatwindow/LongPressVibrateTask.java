/*
 * Runs after the long-press timeout. If the press is the most recent one, is still held, has not
 * moved, and the icon is unlocked, it enables dragging and vibrates for 50 ms.
 */
package cn.zalrerix.floatwindow;

import android.content.Context;
import android.os.Vibrator;

class LongPressVibrateTask implements Runnable {
	final FloatIconTouchListener touchListener;

	LongPressVibrateTask(FloatIconTouchListener floatIconTouchListener) {
		this.touchListener = floatIconTouchListener;
	}

	@Override
	public void run() {
		// Decremented on every run, so tasks left over from earlier presses still see a positive
		// count and do nothing.
		touchListener.pressCountdown--;
		if (touchListener.pressCountdown <= 0 && !touchListener.released
				&& !touchListener.moved && !touchListener.icon.locked) {
			// 长按后允许拖动
			touchListener.icon.released = false;
			
			Vibrator vibrator = (Vibrator) touchListener.icon.context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);

		}
	}
}
