/*
 * Gathers the firewall screen's data off the main thread. It reads the connection list from
 * NetstatReader into installedApps, sets dataLoaded, and records the root check result. Only after
 * all three fields are written does it send one empty message to RootCheckHandler, which runs on
 * the main thread.
 */
package cn.zalrerix.activity;

import android.os.Message;

import cn.zalrerix.util.RootChecker;
import cn.zalrerix.util.firewall.NetstatReader;

/**
 * 加载app防火墙线程.
 */
class FireWallLoadThread extends Thread {

    /** Activity实例. */
    final FireWallAppActivity activity;

    /** Handler实例. */
    final RootCheckHandler handler;

    /**
     * 读取信息的线程.
     * 
     * @param activity Activity实例
     * @param handler Handler实例
     */
    FireWallLoadThread(FireWallAppActivity activity, RootCheckHandler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        activity.installedApps = NetstatReader.readConnections(activity);
        activity.dataLoaded = true;
        activity.rooted = RootChecker.isRooted();
        Message m = handler.obtainMessage();
        handler.sendMessage(m);
    }
}
