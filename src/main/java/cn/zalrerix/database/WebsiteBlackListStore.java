/*
 * Keeps a list of website strings in the WebSiteBlackList table through a writable handle opened
 * in the constructor and held until close. replaceWebsites clears the table and inserts each given
 * entry; getWebsites returns every stored row.
 */
package cn.zalrerix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站黑名单持久化类
 */

public class WebsiteBlackListStore {

    private TrafficDbHelper dbHelper;
    private SQLiteDatabase database;

    public WebsiteBlackListStore(Context context) {
        dbHelper = new TrafficDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 添加网站
     */
    private void addWebsite(String website) {
        ContentValues values = new ContentValues();
        values.put("website", website);
        // The table has no unique constraint, so duplicate entries are stored as separate rows.
        database.insert("WebSiteBlackList", null, values);
    }

    /**
     * 获取网站列表
     */
    public List<String> getWebsites() {
        Cursor cursor = database.rawQuery("SELECT * FROM WebSiteBlackList", null);
        List<String> websites = new ArrayList<String>();
        // An empty table yields an empty list, not null.
        if (cursor.moveToFirst() && cursor != null) {
            do {
                String website = cursor.getString(cursor.getColumnIndex("website"));
                websites.add(website);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return websites;
    }

    /**
     * 置换网站
     */
    public void replaceWebsites(List<String> websites) {
        // Clearing first makes this a full replacement; an empty list leaves the table empty.
        this.clearWebsites();
        for (String website : websites) {
            this.addWebsite(website);
        }
    }

    public void clearWebsites() {
        database.delete("WebSiteBlackList", null, null);
    }

    public void close() {
        database.close();
    }
}
