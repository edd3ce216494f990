/*
 * Thread that gives the service a plain Handler on its own Looper, where the monitoring task is
 * later posted, and counts down the startup latch once that handler exists.
 */
package cn.zalrerix.service;

import android.os.Handler;
import android.os.Looper;

class DataHandlerThread extends Thread {
    final MonitorService service;

    DataHandlerThread(MonitorService monitorservice) {
        service = monitorservice;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        service.dataHandler = new Handler();
        service.threadsReady.countDown();
        Looper.loop();
    }
}
