/*
 * Posted by moveTo, so the position written into the shared layout params is applied to the window
 * on the view's thread.
 */
package cn.zalrerix.floatwindow;

class LayoutUpdateTask implements Runnable {

	final FloatIcon icon;
	LayoutUpdateTask(FloatIcon icon)
	{
		this.icon = icon;
		
	}
	@Override
	public void run() {
		FloatIcon.windowManager.updateViewLayout(icon.speedView,FloatIcon.layoutParams);
	}
}
