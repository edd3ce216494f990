/*
 * Posted onto the icon view by setLocked, so that the rebuilt window flags reach the window
 * manager on the view's thread.
 */
package cn.zalrerix.floatwindow;

class FlagsUpdateTask implements Runnable {

	final FloatIcon icon;
	FlagsUpdateTask(FloatIcon icon)
	{
		this.icon = icon;
		
	}
	@Override
	public void run() {
		FloatIcon.windowManager.updateViewLayout(icon.speedView,FloatIcon.layoutParams);
	}
}
