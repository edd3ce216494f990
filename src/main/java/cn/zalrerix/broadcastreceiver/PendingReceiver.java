/*
 * Runs on each alarm tick that BootReceiver sets. It asks MonitorService for a monitoring pass
 * through the MONITOR action, then makes sure the monitoring flag reads true.
 */
package cn.zalrerix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.service.MonitorService;

public class PendingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, MonitorService.class);
		serviceIntent.setAction("cn.zalrerix.action.MONITOR");
		context.startService(serviceIntent);

		if (!TrafficMonitorApplication.getInstance().getMonitoringEnabled()) {
            TrafficMonitorApplication.getInstance().setMonitoringEnabled(true);
        }
	}

}
