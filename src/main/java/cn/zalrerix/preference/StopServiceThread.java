/*
 * Background thread that finishes stopping monitoring after a stop broadcast. It waits three
 * seconds, then returns at once if monitoring was re-enabled meanwhile. Otherwise it hides the
 * float icon when that setting is on, stops MonitorService and records ManuallyShutDown as true.
 */
package cn.zalrerix.preference;

import android.content.Intent;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.service.MonitorService;

class StopServiceThread extends Thread {
	
	final ToggleServiceClickListener parent;
	
	StopServiceThread(ToggleServiceClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
        try {
			// An interrupt only ends the wait early; the checks below still run.
			Thread.sleep(3000); //3 seconds
		} catch (InterruptedException e) {
		}
        // Monitoring started again during the wait: the new service is left running.
        if (TrafficMonitorApplication.getInstance().getMonitoringEnabled()) {
        	return;
        }
        MonitorConfig dataSettings = MonitorConfig.getInstance();
        if (dataSettings.getFloatIcon()) { //Hide float view
        	MonitorService.getFloatIcon().hide();
        }
        parent.service.context.stopService(new Intent(parent.service.context, MonitorService.class));
        // The flag set here is cleared again by ToggleServiceClickListener when monitoring is
        // started.
        PreferenceUtils.putBoolean("ManuallyShutDown", true, parent.service.context);
    }
}
