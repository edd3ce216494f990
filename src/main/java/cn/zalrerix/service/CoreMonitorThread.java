/*
 * Thread that owns the monitor Looper. It creates the MonitorHandler and the TrafficStatsTask
 * bound to it, releases the service's startup latch, starts monitoring, then loops.
 */
package cn.zalrerix.service;

import android.os.Looper;

class CoreMonitorThread extends Thread {
    final MonitorService service;

    CoreMonitorThread(MonitorService monitorservice) {
        service = monitorservice;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        service.monitorHandler = new MonitorHandler(service.getBaseContext());
        MonitorService.monitorTask = TrafficStatsTask.init(service.getBaseContext(), service.monitorHandler);
        // Counts down only after both fields are set, because onStartCommand waits on the latch
        // before using them.
        service.threadsReady.countDown();
        service.startMonitoring();
        Looper.loop();
    }
}
