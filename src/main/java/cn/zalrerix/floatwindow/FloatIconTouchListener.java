/*
 * Lets the user drag the overlay icon after a long press. ACTION_DOWN records the raw touch point
 * and the window's start position, then schedules a LongPressVibrateTask. That task turns dragging
 * on by clearing the icon's released flag. After that, ACTION_MOVE shifts the shared layout params
 * by how far the finger has travelled, and ACTION_UP ends the drag and saves the position.
 */
package cn.zalrerix.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class FloatIconTouchListener implements View.OnTouchListener {

	final FloatIcon icon;
	int startX;
	int startY;

	FloatIconTouchListener(FloatIcon icon) {
		this.icon = icon;
	}

	int downX;
	int downY;
	boolean moved;
	int pressCountdown;
	boolean released;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();

			startX = FloatIcon.layoutParams.x;
			startY = FloatIcon.layoutParams.y;
			released = false;
			moved = false;
			// Every down schedules one task, and every task decrements this counter, so only the
			// task for the latest press reaches zero. For example, two quick presses raise it to
			// 2: the first task drops it to 1 and does nothing, and the second reaches 0.
			pressCountdown++;
			v.postDelayed(new LongPressVibrateTask(this),ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!icon.released) {
				int w = (int) event.getRawX() - downX;
				int h = (int) event.getRawY() - downY;
				// Example: a down at raw (300, 50) with the window at (100, 4), followed by a move
				// to (340, 60), gives x = 140 and y = 14.
				FloatIcon.layoutParams.x = startX + w;
				FloatIcon.layoutParams.y = startY + h;
				FloatIcon.windowManager.updateViewLayout(icon.speedView,FloatIcon.layoutParams);
				// The threshold is 20 px on either axis. This block only runs once a long press
				// has enabled dragging.
				if (!moved && (Math.abs(w) > 20 || Math.abs(h) > 20))
					moved = true;
			}

			break;
		case MotionEvent.ACTION_UP:
			released = true;
			icon.released = true;
			// Saves on every release, even when nothing was dragged.
			icon.savePosition();
			break;
		}
		return true;
	}
}
