package cn.zalrerix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 流量排序数据库帮助类
 */
public class TrafficDbHelper extends SQLiteOpenHelper {

	/**
	 * These names double as the period argument in TrafficDataStore, which concatenates it into
	 * SQL.
	 */
	private final static String[] periodTableNames = { "Month", "Day" };
	
	public TrafficDbHelper(Context context) {
		super(context, "trafficdata.db", null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String tableName : periodTableNames) {
			String createTableSQL = "create table " + tableName + " (_id INTEGER primary key,type varchar(10),mobile INTEGER,total INTEGER,leisuremobile INTEGER)";
			db.execSQL(createTableSQL);
			// Every period table is seeded with row 0 for upload and row 1 for download.
			// TrafficDataStore only updates existing rows, and saveRecord throws when the row is
			// missing.
			db.execSQL("insert into " + tableName + " (_id,type,mobile,total,leisuremobile) values (?,?,?,?,?)", new Object[]{0, "upload",0,0,0});
			db.execSQL("insert into " + tableName + " (_id,type,mobile,total,leisuremobile) values (?,?,?,?,?)", new Object[]{1, "download",0,0,0});
		}
		String createAPPTableSQL = "create table App (packagename varchar(100),uid INTEGER,appname varchar(100),upload INTEGER,download INTEGER,icon BLOB)";
		db.execSQL(createAPPTableSQL);
		String createIptablesTableSQL = "create table Iptables (packagename varchar(100),uid INTEGER,appname varchar(100),mobile INTEGER,wifi INTEGER)";
		db.execSQL(createIptablesTableSQL);

		String createWebsiteBlacklistTableSQL = "create table WebSiteBlackList (website varchar(100))";
		db.execSQL(createWebsiteBlacklistTableSQL);
		
		String createDirectionalAppListTableSQL = "create table DirectionalAppList (packagename varchar(100))";
		db.execSQL(createDirectionalAppListTableSQL);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// These paths point at this package's default databases directory and must match the name
		// passed to super.
		File dbFile = new File("/data/data/cn.zalrerix/databases/trafficdata.db");
		File journalFile = new File("/data/data/cn.zalrerix/databases/trafficdata.db-journal");
		if(dbFile.exists()){
			dbFile.delete();
		}
		if(journalFile.exists()){
			journalFile.delete();
		}
		onCreate(db);
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Cases 4, 5 and 6 fall through: each creates the tables its version and the later ones
			// lacked, 4 all three, 6 only DirectionalAppList. Versions 1 to 3 delete every row of
			// Month, Day and App and create nothing.
			switch (oldVersion){
				case 1:
				case 2:
				case 3:
					db.delete("Month", null, null);
					db.delete("Day", null, null);
					db.delete("App", null, null);
					return;
				case 4:
					String createIptablesTableSQL = "create table Iptables (packagename varchar(100),uid INTEGER,appname varchar(100),mobile INTEGER,wifi INTEGER)";
					db.execSQL(createIptablesTableSQL);
				case 5:
					String createWebsiteBlacklistTableSQL = "create table WebSiteBlackList (website varchar(100))";
					db.execSQL(createWebsiteBlacklistTableSQL);
				case 6:
					String createDirectionalAppListTableSQL = "create table DirectionalAppList (packagename varchar(100))";
					db.execSQL(createDirectionalAppListTableSQL);
					return;
				default:
					return;
			}
		} catch (Exception e) {
			// Any exception above deletes the files and rebuilds the schema through onCreate on
			// the handle that is already open.
			File dbFile = new File("/data/data/cn.zalrerix/databases/trafficdata.db");
			File journalFile = new File("/data/data/cn.zalrerix/databases/trafficdata.db-journal");
			if(dbFile.exists()){
				dbFile.delete();
			}
			if(journalFile.exists()){
				journalFile.delete();
			}
			onCreate(db);
		}
	}
	
}
