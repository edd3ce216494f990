/*
 * Reads and updates cumulative byte counters in the Month or Day tables, where TrafficDbHelper
 * seeds row _id 0 as upload and 1 as download. The period argument names the table. saveRecord
 * reads the row whose _id equals the item's type, merges the item into it and writes the result
 * back through updateRecord.
 */
package cn.zalrerix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zalrerix.model.TrafficItem;

/**
 * 流量排行数据持久化类
 */
public class TrafficDataStore {
	
	private TrafficDbHelper dbHelper;
	private SQLiteDatabase database;

	public TrafficDataStore(Context context){
		this.dbHelper = new TrafficDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public TrafficItem findRecord(int id, String period) {
		// Only the _id is bound as a parameter; period is pasted into the SQL and must name an
		// existing table.
		String sql = "select _id,type,mobile,total,leisuremobile from " + period + " where _id=?";
		TrafficItem trafficItem = null;
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		// Returns null when no row has this id.
		if (cursor.moveToNext()) {
			trafficItem = new TrafficItem(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("type")), cursor.getLong(cursor.getColumnIndex("mobile")), cursor.getLong(cursor.getColumnIndex("total")), cursor.getLong(cursor.getColumnIndex("leisuremobile")));
		}
		cursor.close();
		return trafficItem;
	}
	
	public void close(){
		database.close();
	}

	/**
	 * Synchronized per instance so concurrent saves on one store do not interleave their read and
	 * write.
	 */
	public synchronized void saveRecord(TrafficItem trafficItem, String period) {
		updateRecord(findRecord(trafficItem.getType(), period).merge(trafficItem), period);
	}

	public synchronized void updateRecord(TrafficItem trafficItem, String period) {
		String sql = "update " + period + " set mobile=?,total=?,leisuremobile=? where _id=?";
		database.execSQL(sql, new Object[] { trafficItem.getMobileBytes(), trafficItem.getTotalBytes(), trafficItem.getLeisureBytes(), trafficItem.getType() });
	}		
}
