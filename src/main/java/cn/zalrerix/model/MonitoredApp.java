/*
 * An installed app entry that records whether it may use Wi-Fi and mobile data, plus the
 * connection maps that AppRegistry appends. AppRegistry changes the flags for all apps or by uid.
 */
package cn.zalrerix.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App entry with the flags that allow it Wi-Fi and mobile traffic, plus connection maps added by
 * AppRegistry.attachConnections.
 */
public class MonitoredApp extends AppEntry {
    private boolean wifiAllowed;
    private boolean mobileAllowed;
    private List connections=new ArrayList();

    /**
     * Both constructors take the mobile flag before the Wi-Fi flag.
     */
    public MonitoredApp(Context context, PackageInfo info, boolean mobileAllowed, boolean wifiAllowed) {
    	super(context, info);
        this.wifiAllowed = wifiAllowed;
        this.mobileAllowed = mobileAllowed;
    }

    /**
     * Label comes first here, while AppEntry's constructor takes uid, package name, then label.
     */
    public MonitoredApp(String label, String packageName, int uid, boolean mobileAllowed, boolean wifiAllowed){
    	super(uid, packageName, label);
    	this.wifiAllowed = wifiAllowed;
    	this.mobileAllowed = mobileAllowed;
    }

    public void setWifiAllowed(boolean wifiAllowed) {
        this.wifiAllowed = wifiAllowed;
    }

    public void setMobileAllowed(boolean mobileAllowed) {
        this.mobileAllowed = mobileAllowed;
    }

    public boolean isWifiAllowed() {
        return wifiAllowed;
    }

    public boolean isMobileAllowed() {
        return mobileAllowed;
    }

	/**
	 * Returns the live list, which AppRegistry.attachConnections adds to directly.
	 */
	public List getConnections() {
		return connections;
	}

}
