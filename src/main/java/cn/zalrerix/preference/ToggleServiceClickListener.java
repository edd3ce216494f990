/*
 * Dialog OK handler for TrafficControlService that toggles monitoring by broadcast. It then swaps
 * the preference's title, summary and dialog texts so the next click offers the opposite action.
 * Stopping hands the delayed service stop to StopServiceThread. Starting clears the
 * ManuallyShutDown flag that thread sets.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.content.Intent;

import cn.zalrerix.R;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.activity.MainActivity;
import cn.zalrerix.PreferenceUtils;

class ToggleServiceClickListener implements DialogInterface.OnClickListener {

	final TrafficControlService service;
	
	ToggleServiceClickListener(TrafficControlService service) {
		this.service = service;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The application's monitoring flag, read at click time, decides whether this click stops
		// or starts.
		if (TrafficMonitorApplication.getInstance().getMonitoringEnabled()) {
            // Stop traffic monitoring service
            service.context.sendBroadcast(new Intent("cn.zalrerix.action.STOP_MONITOR"));
            
            MainActivity activity = MainActivity.getInstance();
            // The delayed stop thread is started only when a MainActivity instance exists; without
            // one, only the stop broadcast is sent.
            if (activity != null) {
            	activity.setResumed(false);
            	StopServiceThread w = new StopServiceThread(this);
            	w.start();
            }
            
        	// After a stop, the texts switch to the start prompts.
        	service.setTitle(R.string.pre_start_service_info);
        	service.setSummary(R.string.pre_start_service_summary);
        	service.setDialogMessage(R.string.pre_start_service_dialog_msg);
        	service.setDialogTitle(R.string.pre_start_service_dialog_title);
        } else {
            // Start traffic monitoring service
            service.context.sendBroadcast(new Intent("cn.zalrerix.action.START_MONITOR"));
            
            // Cleared so a later StopServiceThread run is the only thing that sets it back to
            // true.
            PreferenceUtils.putBoolean("ManuallyShutDown", false, service.context);
            
        	service.setTitle(R.string.pre_stop_service_info);
        	service.setSummary(R.string.pre_stop_service_summary);
        	service.setDialogMessage(R.string.pre_stop_service_dialog_msg);
        	service.setDialogTitle(R.string.pre_stop_service_dialog_title);
        }
	}

}
