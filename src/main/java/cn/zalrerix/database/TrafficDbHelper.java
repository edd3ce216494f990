package cn.zalrerix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 流量排序数据库帮助类
 */
public class TrafficDbHelper extends SQLiteOpenHelper {

	/**
	 * These names double as the period argument in TrafficDataStore, which concatenates it into
	 * SQL.
	 */
	private final static String[] periodTableNames = { "Month", "Day" };

	/** Every table onCreate makes; rebuild drops them all before creating them again. */
	private final static String[] tableNames = { "Month", "Day", "App", "Iptables", "WebSiteBlackList", "DirectionalAppList" };
	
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

	/**
	 * Drops every table on the open handle and creates the schema afresh, with its seeded rows.
	 */
	private void rebuild(SQLiteDatabase db) {
		for (String tableName : tableNames) {
			db.execSQL("drop table if exists " + tableName);
		}
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A database left by a newer version is rebuilt, so an older install still opens it.
		rebuild(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Cases 4, 5 and 6 fall through: each creates the tables its version and the later ones
			// lacked, 4 all three, 6 only DirectionalAppList. Versions 1 to 3 lose their data: the
			// schema is rebuilt with its seeded rows.
			switch (oldVersion){
				case 1:
				case 2:
				case 3:
					rebuild(db);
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
			// Any exception above rebuilds the schema on the handle that is already open.
			rebuild(db);
		}
	}
	
}
