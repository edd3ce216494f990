/*
 * Thin wrappers over android.util.Log that give every info, error and debug message the same fixed
 * tag, TrafficMonitor.
 */
package cn.zalrerix.util;

import android.util.Log;

public class Logger {
    public static void info(String message) {
        Log.i("TrafficMonitor", message);
    }

    public static void error(String message) {
        Log.e("TrafficMonitor", message);
    }

    public static void debug(String message) {
        Log.d("TrafficMonitor", message);
    }
}
