/*
 * Posted by updateSpeed to set the text on the view's thread. It formats the value with
 * FileSizeFormatter and appends "/s".
 */
package cn.zalrerix.floatwindow;

import cn.zalrerix.util.FileSizeFormatter;

class SpeedTextTask implements Runnable {

	final FloatIcon icon;
	final long speed;

	SpeedTextTask(FloatIcon icon,long speed) {
		this.speed = speed;
		this.icon = icon;
	}

	@Override
	public void run() {
		icon.speedView.setText(FileSizeFormatter.formatFileSize(
				icon.context, speed) + "/s");
	}
}
