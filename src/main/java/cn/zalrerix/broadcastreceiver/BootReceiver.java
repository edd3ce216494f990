/*
 * Starts or stops a repeating monitoring alarm in response to boot and to the start and stop
 * monitor actions, and on boot also reapplies stored firewall rules. Each alarm tick reaches
 * PendingReceiver, which starts MonitorService. The application-wide monitoring flag is set to
 * match the alarm in each branch.
 */
package cn.zalrerix.broadcastreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.database.IptablesStore;
import cn.zalrerix.database.WebsiteBlackListStore;
import cn.zalrerix.model.AppRegistry;

import java.util.List;

/**
 * 接收开机广播和启动/停止监控的广播
 */
public class BootReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, PendingReceiver.class);
		// Both branches build the same PendingIntent, with the same target and request code 0, so
		// the cancel in the stop branch matches the alarm set by the start branch.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent,0);

		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || intent.getAction().equals("cn.zalrerix.action.START_MONITOR")){
			if (!TrafficMonitorApplication.getInstance().getMonitoringEnabled()) {
                TrafficMonitorApplication.getInstance().setMonitoringEnabled(true);
            }

			// The first tick fires at once, then every 1000 ms; ELAPSED_REALTIME does not wake a
			// sleeping device.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1 * 1000, pi);
		} else if ("cn.zalrerix.action.STOP_MONITOR".equals(intent.getAction())) {
			if (TrafficMonitorApplication.getInstance().getMonitoringEnabled()) {
                TrafficMonitorApplication.getInstance().setMonitoringEnabled(false);
            }

			am.cancel(pi);
		}

		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			// Defaults to true. Both stores are read and closed here before the thread starts, so
			// the thread only applies the rules.
			if(PreferenceUtils.getBoolean("IptablesOnBoot", true, context)){
				IptablesStore store=new IptablesStore(context);
				AppRegistry apps=store.loadAppTrafficList();
				store.close();
				WebsiteBlackListStore websiteStore=new WebsiteBlackListStore(context);
				List<String> websites=websiteStore.getWebsites();
				websiteStore.close();
				new BootRulesThread(this, context, apps, websites).start();
			}
		}
	}

}
