package cn.zalrerix.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keyed by package name, so adding an app with an existing package replaces the earlier entry.
 */
public class AppRegistry {
	private HashMap apps=new HashMap();

	/**
	 * Treats the argument as a position in the label-sorted list. A value outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public MonitoredApp getAppByUid(int uid) {
		List sortedAppList=getSortedApps();
		return (MonitoredApp)sortedAppList.get(uid);
	} 

	public MonitoredApp getAppByPackage(String packageName){
		return (MonitoredApp) apps.get(packageName);
	}

	/**
	 * Builds and sorts a new list on every call.
	 */
	public List getSortedApps() {
		AppLabelComparator comparator = new AppLabelComparator(this);
		
		List sortedAppList=new ArrayList();
		sortedAppList.addAll(apps.values());
		Collections.sort(sortedAppList, comparator);
		return sortedAppList;
	}

	/**
	 * Updates every app carrying that uid, so apps sharing a uid change together.
	 */
	public void setManualByUid(int uid, boolean manual) {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.getUid()==uid)
				app.setManual(manual);
		}
	}

    public void addApp(MonitoredApp app) {
    	apps.put(app.getPackageName(), app);
    }

    /**
     * Each connection is [IP, state, text]. A package matches when the text contains its name as a
     * substring. Calling again appends duplicate maps.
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

    public void setAllManual(boolean manual) {
		for(Iterator i=apps.keySet().iterator(); i.hasNext();){
			MonitoredApp app=(MonitoredApp)apps.get(i.next());
			app.setManual(manual);
		}
	}

	public int size() {
		return apps.size();
	}

	public void setEnabledByUid(int uid, boolean enabled) {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.getUid()==uid)
				app.setEnabled(enabled);
		}
	}

	public void setAllEnabled(boolean enabled) {
		for(Iterator i=apps.keySet().iterator(); i.hasNext();){
			MonitoredApp app=(MonitoredApp)apps.get(i.next());
			app.setEnabled(enabled);
		}
	}

	/**
	 * One package name per line, in HashMap iteration order.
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
	 * On an empty registry, noneManual, allManual, noneEnabled and allEnabled all return true.
	 */
	public boolean noneManual() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isManual()==true)
				return false;
		}
		return true;
	}

	public boolean allManual() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isManual()==false)
				return false;
		}
		return true;
	}

	public boolean noneEnabled() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isEnabled()==true)
				return false;
		}
		return true;
	}

	public boolean allEnabled() {
		for(Iterator i=apps.values().iterator();i.hasNext();){
			MonitoredApp app=(MonitoredApp) i.next();
			if(app.isEnabled()==false)
				return false;
		}
		return true;
	}

}
