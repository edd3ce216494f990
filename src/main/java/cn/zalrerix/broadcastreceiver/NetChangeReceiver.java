/*
 * While MonitorService is running, saves the current traffic stats on each broadcast, then checks
 * mobile data on a StateCheckThread after a connectivity change, or turns monitoring and the float
 * window on or off with the screen.
 */
package cn.zalrerix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.service.TrafficStatsTask;
import cn.zalrerix.util.Logger;

/**
  * 接收网络状态改变和屏幕状态的广播
  */
public class NetChangeReceiver extends BroadcastReceiver {
	Context context;
	/**
	 * Written by StateCheckThread and set back to null by StateHandler after its toast.
	 */
	static NetworkInfo networkInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
    	// Kept in a field so StateCheckThread can read it through the receiver.
    	this.context = context;
    	MonitorService monService=MonitorService.getInstance();
    	// With no running service, the broadcast is ignored entirely, and the stats are not saved.
    	if(monService != null){
    		try{
    			TrafficStatsTask backup = TrafficStatsTask.getInstance();
    			backup.saveAndFlush();
    		}catch(Exception e){
				e.printStackTrace();
			}
        	
        	if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
        			&& PreferenceUtils.getBoolean("NetChangeNotify", true, this.context)) {
        		StateHandler handler = new StateHandler(this.context, monService);

        		StateCheckThread stateReceiverThread = new StateCheckThread(this,
        				"StateReceiverThread", handler);
        		stateReceiverThread.start();
        	}else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

				Logger.info("Receive screen on broadcast");

			    // Sends the start-monitor action, which BootReceiver handles by setting the
			    // repeating alarm.
			    context.sendBroadcast(new Intent("cn.zalrerix.action.START_MONITOR"));
			    TrafficMonitorApplication.getInstance().setFloatWindowEnabled(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

				Logger.info("Receive screen off broadcast");

			    context.sendBroadcast(new Intent("cn.zalrerix.action.STOP_MONITOR"));

			    TrafficMonitorApplication.getInstance().setFloatWindowEnabled(false);
			}
    	}
    }
}
