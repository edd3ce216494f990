/*
 * Makes every Robolectric ConnectivityManager report every network type as supported;
 * MonitoringTest registers it through @Config, so the monitor treats mobile and Wi-Fi as present.
 */
package cn.zalrerix.service;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The host's ConnectivityManager as a device with mobile and Wi-Fi hardware reports it. */
@Implements(ConnectivityManager.class)
public class SupportedNetworks extends ShadowConnectivityManager {
    @Implementation
    protected boolean isNetworkSupported(int networkType) {
        return true;
    }
}
