/*
 * Static helpers that read and write single values in the application's default SharedPreferences,
 * fetched from the given Context on every call. Getters return the supplied default when the key
 * is absent; each putter writes one key and commits before returning.
 */
package cn.zalrerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置工具类
 */
public class PreferenceUtils {
   
    public static int getInt(String key, int defaultValue, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// SharedPreferences getters throw ClassCastException when the stored value under the key
		// has another type.
		return prefs.getInt(key, defaultValue);
    }
    
    public static long getLong(String key, long defaultValue, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong(key, defaultValue);
    }
    
    public static String getString(String key, String defaultValue, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, defaultValue);
    }
    
    public static boolean getBoolean(String key,boolean defaultValue,Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, defaultValue);
    }
    
    public static void putInt(String key, int value, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		// commit writes synchronously and returns a success flag, which is discarded here.
		editor.commit();
    }

    public static void putLong(String key, long value, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
    }
    
    public static void putBoolean(String key,boolean value,Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
    }
}
