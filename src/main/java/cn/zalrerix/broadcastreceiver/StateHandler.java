/*
 * Shows a long toast with the mobile data used so far once mobile data is connected. It reads the
 * first two summary entries from MonitorService and picks the leisure or mobile message from
 * MonitorConfig's leisure settings.
 */
package cn.zalrerix.broadcastreceiver;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.zalrerix.R;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.util.FileSizeFormatter;

import java.lang.ref.WeakReference;

public class StateHandler extends Handler {
	/**
	 * Weak references let the handler hold the context and service without keeping them alive.
	 */
	private WeakReference contextRef;
	private WeakReference serviceRef;

	/**
	 * Handler's no-argument constructor binds to the looper of the calling thread, here the one
	 * running NetChangeReceiver.onReceive, so messages sent from StateCheckThread are handled on
	 * that thread.
	 */
	public StateHandler(Context context, MonitorService service){
		contextRef=new WeakReference(context);
		serviceRef=new WeakReference(service);
	}
	@Override
	public void handleMessage(Message msg) {
		// While notifications are off, a message only turns them on and shows nothing; the toast
		// appears from the next message on.
		if(!TrafficMonitorApplication.getInstance().getNotificationEnabled()){
			TrafficMonitorApplication.getInstance().setNotificationEnabled(true);
		}else{
			TrafficSummary stats=((MonitorService)serviceRef.get()).getTrafficStats();
			long total;
			MonitorConfig monConfig=MonitorConfig.getInstance();
			boolean leisureFlag=monConfig.getLeisurePackage();
			boolean inLeisureTime=monConfig.isInLeisureTime();
			// Leisure package in leisure time sums leisureBytes of entries 0 and 1. The package alone
			// sums mobileBytes. Otherwise both are added, e.g. mobile 100+200 and leisure 10+20 give 330.
			if(leisureFlag){
				if(inLeisureTime)
					total=stats.getEntries()[0].getLeisureBytes()+stats.getEntries()[1].getLeisureBytes();
				else total=stats.getEntries()[0].getMobileBytes()+stats.getEntries()[1].getMobileBytes();
			}else{
				total=stats.getEntries()[0].getMobileBytes()+stats.getEntries()[1].getMobileBytes()
				+stats.getEntries()[0].getLeisureBytes()+stats.getEntries()[1].getLeisureBytes();
			}
			if(contextRef.get()!=null){
				Resources res=((Context)contextRef.get()).getResources();
				// Only the leisure package inside leisure time uses the leisure message; every
				// other case uses the mobile message with the total computed above.
				String content=leisureFlag?(inLeisureTime?
						res.getString(R.string.State_change_net_change_leisure, FileSizeFormatter.formatFileSize((Context)contextRef.get(), total)):
							res.getString(R.string.State_change_net_change_mobile, FileSizeFormatter.formatFileSize((Context)contextRef.get(), total))):
						res.getString(R.string.State_change_net_change_mobile, FileSizeFormatter.formatFileSize((Context)contextRef.get(), total));

				Toast.makeText((Context)contextRef.get(), content, Toast.LENGTH_LONG).show();
				// Cleared so the next StateCheckThread lookup starts from null.
				NetChangeReceiver.networkInfo=null;
			}
		}
	}

}
