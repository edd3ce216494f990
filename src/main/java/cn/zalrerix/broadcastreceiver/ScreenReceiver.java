/*
 * On the unlock broadcast, either clears the float-window flag that NetChangeReceiver sets on
 * screen on, or, when that flag is already clear and the user has not shut monitoring down
 * manually, sends the start-monitor action.
 */
package cn.zalrerix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.util.Logger;

public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TrafficMonitorApplication.getInstance().getFloatWindowEnabled()) {
			TrafficMonitorApplication.getInstance().setFloatWindowEnabled(false);
		} else {
			if (!PreferenceUtils.getBoolean("ManuallyShutDown", false, context)) {
				Logger.info("Receive USER_PRESENT broadcast");

				context.sendBroadcast(new Intent("cn.zalrerix.action.START_MONITOR"));
			}
		}
	}
}
