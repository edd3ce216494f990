/*
 * Keeps the monitored apps keyed by package name, sorts them by label on demand, and sets or tests
 * their Wi-Fi and mobile flags either for all apps or by uid. It also attaches connection records
 * to apps whose package name appears in a connection's text.
 */
package cn.zalrerix.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppRegistry {
	/**
	 * Keyed by package name, so adding a second app with the same package replaces the first.
	 * Iteration follows HashMap order, not insertion order.
	 */
	private HashMap apps=new HashMap();

	/**
	 * The argument is a position in the label-sorted list. A value outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public MonitoredApp getAppAt(int position) {
		// The whole list is rebuilt and sorted on each call, so a loop over positions sorts once
		// per position.
		List sortedAppList=getSortedApps();
		return (MonitoredApp)sortedAppList.get(position);
	} 

	public MonitoredApp getAppByPackage(String packageName){
		return (MonitoredApp) apps.get(packageName);
	}

	public List getSortedApps() {
		AppLabelComparator comparator = new AppLabelComparator(this);
		
		List sortedAppList=new ArrayList();
		sortedAppList.addAll(apps.values());
		Collections.sort(sortedAppList, comparator);
		return sortedAppList;
	}

	/**
	 * Changes every app that has this uid, not just the first one found.
	 */
	public void setMobileAllowedByUid(int uid, boolean mobileAllowed) {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.getUid()==uid)
				app.setMobileAllowed(mobileAllowed);
		}
	}

    public void addApp(MonitoredApp app) {
    	apps.put(app.getPackageName(), app);
    }

    /**
     * Each connection is a String array: index 0 the IP, 1 the state, 2 a text checked with
     * contains against each package name. A package "com.a" also matches text holding "com.ab".
     * Calling this twice appends the same maps again.
     */
    public void attachConnections(List connections){
    	for(Iterator i=apps.keySet().iterator(); i.hasNext();){
    		String packageName=(String)i.next();
    		for(Iterator j=connections.iterator();j.hasNext();){
    			String[] connection=(String[]) j.next();
    			if(connection[2].contains(packageName)){
    				HashMap map=new HashMap();
    				map.put("IP", connection[0]);
    				map.put("STAT", connection[1]);
    				((MonitoredApp) apps.get(packageName)).getConnections().add(map);
    			}
    		}
    	}
    }

    public void setAllMobileAllowed(boolean mobileAllowed) {
		for(Iterator i=apps.keySet().iterator(); i.hasNext();){
			MonitoredApp app=(MonitoredApp)apps.get(i.next());
			app.setMobileAllowed(mobileAllowed);
		}
	}

	public int size() {
		return apps.size();
	}

	public void setWifiAllowedByUid(int uid, boolean wifiAllowed) {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.getUid()==uid)
				app.setWifiAllowed(wifiAllowed);
		}
	}

	public void setAllWifiAllowed(boolean wifiAllowed) {
		for(Iterator i=apps.keySet().iterator(); i.hasNext();){
			MonitoredApp app=(MonitoredApp)apps.get(i.next());
			app.setWifiAllowed(wifiAllowed);
		}
	}

	/**
	 * Each name is followed by a newline, e.g. "a\nb\n"; an empty registry gives "".
	 */
	public String getPackageNamesText(){
		StringBuilder text=new StringBuilder();
		for(Iterator i=apps.keySet().iterator();i.hasNext();){
			String packageName=(String)i.next();
			text.append(packageName).append("\n");
		}
		return text.toString();
	}

	/**
	 * On an empty registry, noneMobileAllowed, allMobileAllowed, noneWifiAllowed and allWifiAllowed
	 * all return true.
	 */
	public boolean noneMobileAllowed() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isMobileAllowed()==true)
				return false;
		}
		return true;
	}

	public boolean allMobileAllowed() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isMobileAllowed()==false)
				return false;
		}
		return true;
	}

	public boolean noneWifiAllowed() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isWifiAllowed()==true)
				return false;
		}
		return true;
	}

	public boolean allWifiAllowed() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isWifiAllowed()==false)
				return false;
		}
		return true;
	}

}
