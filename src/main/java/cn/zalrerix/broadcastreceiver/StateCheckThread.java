/*
 * Looks up the mobile network state off the main thread and stores it in NetChangeReceiver's
 * shared static field. Only when mobile data is connected does it send message 0 to StateHandler,
 * which builds the toast on its own thread.
 */
package cn.zalrerix.broadcastreceiver;

import android.content.Context;
import android.net.ConnectivityManager;

class StateCheckThread extends Thread {
	final NetChangeReceiver receiver;
	final StateHandler handler;

	StateCheckThread(NetChangeReceiver receiver, String name,
			StateHandler handler) {
		super(name);
		this.receiver = receiver;
		this.handler = handler;
	}
	@Override
	public void run() {
		ConnectivityManager connManager = (ConnectivityManager) receiver.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetChangeReceiver.networkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (NetChangeReceiver.networkInfo != null
				&& NetChangeReceiver.networkInfo.isConnected()) {
			handler.sendEmptyMessage(0);
		}
	}
}
