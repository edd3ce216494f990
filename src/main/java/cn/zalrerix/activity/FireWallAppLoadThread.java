package cn.zalrerix.activity;

import android.os.Message;

import cn.zalrerix.util.firewall.FirewallManager;

/**
 * Loads the app list off the UI thread, then tells the activity's handler whether the firewall is
 * supported.
 */
class FireWallAppLoadThread extends Thread {

    final FireWallAppActivity activity;

    FireWallAppLoadThread(FireWallAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FireWallAppActivity.appRegistry = activity.buildFireWallAppList(true, true);
        FireWallAppActivity.adapter = new FireWallAppAdapter(activity, FireWallAppActivity.appRegistry);

        // Polls every 50 ms until the activity sets dataLoaded, and only then attaches
        // activity.installedApps. An interrupt is ignored and polling goes on.
        while (!activity.dataLoaded) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }

        FireWallAppActivity.appRegistry.attachConnections(activity.installedApps);

        // 4321 makes the handler report that iptables is not supported
        final Message msg = activity.handler.obtainMessage();
        if (FirewallManager.isSupported()) {
            // 1234 means supported. The handler only tests for 4321.
            msg.what = 1234;
        } else {
            msg.what = 4321;
        }
        activity.handler.sendMessage(msg);
    }
}
