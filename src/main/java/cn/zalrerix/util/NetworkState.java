/*
 * Reports whether mobile data or wifi is currently connected, using the connectivity service
 * captured when an instance is built.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkState {
    /**
     * These fields are static but set by the constructor, so each new instance replaces the
     * managers and support flags shared by all instances.
     */
    static private ConnectivityManager connectivityManager;
    static private WifiManager wifiManager;
    private static boolean wifiSupported;
    private static boolean mobileSupported;

    public NetworkState(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mobileSupported = connectivityManager.isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
        wifiSupported = connectivityManager.isNetworkSupported(ConnectivityManager.TYPE_WIFI);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isMobileConnected() {
        // When the network type is unsupported, it logs and answers false without querying network
        // info.
        if (!mobileSupported) {
            Logger.error("移动网络 设备不存在");
            return false;
        }
        NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        // Only the CONNECTED state counts; CONNECTING or SUSPENDED report false.
        return NetworkInfo.State.CONNECTED.equals(mobile);
    }

    public boolean isWifiConnected() {
        if (!wifiSupported) {
            Logger.error("WIFI 设备不存在");
            return false;
        }
        NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return NetworkInfo.State.CONNECTED.equals(mobile);
    }
}
