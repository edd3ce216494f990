/*
 * An app entry that adds the app's icon and its per-uid sent and received byte counts, read from
 * TrafficStats on refresh.
 */
package cn.zalrerix.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

import cn.zalrerix.util.AppNames;

public class AppTrafficInfo extends AppEntry{
	private long txBytes;
	private long rxBytes;
	private Drawable icon;

	/**
	 * Empty package name and label, uid 0, zero bytes and no icon.
	 */
	public AppTrafficInfo() {
		this("", 0, "", 0, 0, null);
	}

	public AppTrafficInfo(Context context, PackageInfo info) {
		refresh(context, info);
	}

	public AppTrafficInfo(String packageName, int uid, String label, long txBytes, long rxBytes, Drawable icon) {
		super(uid, packageName, label);
		this.txBytes = txBytes;
		this.rxBytes = rxBytes;
		this.icon = icon;
	}


	/**
	 * Reloads package name, uid, label and icon before reading the counters.
	 */
	public void refresh(Context context, PackageInfo info) {
		PackageManager pm = context.getPackageManager();

		packageName = info.packageName;
		uid = info.applicationInfo.uid;
		label = AppNames.getAppLabel(context,
				info.applicationInfo);
		icon = info.applicationInfo.loadIcon(pm);

		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);

		// The counters are stored only when at least one is positive; otherwise the earlier values
		// stay, which are 0 on a new object. A negative reading is clamped, e.g. rx -1 with tx 500
		// stores 0 and 500.
		if (rx > 0L || tx > 0L) {
			rxBytes = rx < 0 ? 0 : rx;
			txBytes = tx < 0 ? 0 : tx;
		} 
		
	}
	
	public long getRxBytes() {
		return rxBytes;
	}
	
	public long getTotalBytes() {
		return txBytes + rxBytes;
	}

	public long getTxBytes() {
		return txBytes;
	}
	
	public Drawable getIcon() {
		return icon;
	}	
	
	@Override
	public String toString() {
		return label + " " + packageName + " " + uid +  " " + txBytes + " " + rxBytes;
	}
}
