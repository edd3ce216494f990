/*
 * Hands every touch event on the tip view to onTipClick and consumes it. A single tap can
 * therefore call it more than once, for example on down and again on up.
 */
package cn.zalrerix.floatwindow;

import android.view.MotionEvent;
import android.view.View;

class TipTouchListener implements View.OnTouchListener{

	final FloatTipWindow tipWindow;

	TipTouchListener(FloatTipWindow tipWindow) {
		this.tipWindow = tipWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tipWindow.onTipClick();	
		return true;
	}
	
}
