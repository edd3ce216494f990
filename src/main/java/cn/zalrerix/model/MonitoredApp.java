package cn.zalrerix.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App entry with enabled and manual flags, plus connection maps added by
 * AppRegistry.attachConnections.
 */
public class MonitoredApp extends AppEntry {
    private boolean enabled;
    private boolean manual;
    private List connections=new ArrayList();

    public MonitoredApp(Context context, PackageInfo info, boolean manual, boolean enabled) {
    	super(context, info);
        this.enabled = enabled;
        this.manual = manual;
    }

    public MonitoredApp(String label, String packageName, int uid, boolean manual, boolean enabled){
    	super(uid, packageName, label);
    	this.enabled = enabled;
    	this.manual = manual;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isManual() {
        return manual;
    }

	/**
	 * Returns the live list. attachConnections appends "IP"/"STAT" maps to it.
	 */
	public List getConnections() {
		return connections;
	}

}
