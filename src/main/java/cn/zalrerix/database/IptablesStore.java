/*
 * Persists per-app network flags in the Iptables table of the shared traffic database. The
 * constructor opens a writable handle kept until close; saveAppTrafficList replaces the whole
 * table with the registry's sorted apps, and loadAppTrafficList builds a new registry from every
 * row.
 */
package cn.zalrerix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.model.MonitoredApp;

import java.util.List;

/**
 * 应用流量监控列表持久化类
 */
public class IptablesStore {

	private TrafficDbHelper dbHelper;
	private SQLiteDatabase database;
	
	public IptablesStore(Context context){
		this.dbHelper = new TrafficDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public void clearAppTraffic() {
		database.delete("Iptables", null, null);
	}

	public void addAppTraffic(MonitoredApp app) {
		ContentValues values = new ContentValues();
		values.put("packagename", app.getPackageName());
		values.put("uid", app.getUid());
		values.put("appname", app.getLabel());
		// Stored inverted: 0 means allowed, 1 blocked. loadAppTrafficList maps 0 back to true, so
		// both sides must change together.
		values.put("mobile", app.isMobileAllowed()?0:1);
		values.put("wifi", app.isWifiAllowed()?0:1);
		database.insert("Iptables", null, values);
	}

	public void saveAppTrafficList(AppRegistry appRegistry) {
		// Deleting first makes a save a full replacement rather than a merge.
		database.delete("Iptables", null, null);
		for (MonitoredApp app : (List<MonitoredApp>) appRegistry.getSortedApps()) {
			addAppTraffic(app);
		}
	}
	
	public void close(){
		database.close();
	}
        
	public AppRegistry loadAppTrafficList(){
		String sql = "SELECT * FROM Iptables";
		Cursor cursor = database.rawQuery(sql, null);
		AppRegistry appRegistry = new AppRegistry();
		// An empty table yields an empty registry, since moveToFirst returns false.
		if (cursor.moveToFirst()) {
			do {
				MonitoredApp app = new MonitoredApp(cursor.getString(cursor.getColumnIndex("appname")), cursor.getString(cursor.getColumnIndex("packagename")),
						cursor.getInt(cursor.getColumnIndex("uid")), cursor.getInt(cursor.getColumnIndex("mobile")) == 0, cursor.getInt(cursor
								.getColumnIndex("wifi")) == 0);
				appRegistry.addApp(app);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return appRegistry;
	}
	
}
