/*
 * Background service that runs traffic monitoring. onCreate prepares the notification builder and
 * float icon and starts two worker threads: one owns a plain data Handler, and the other owns the
 * MonitorHandler and creates the TrafficStatsTask. onStartCommand with the monitor action waits on
 * the latch both threads release, then posts the task to the data handler. State is shared through
 * static fields that MonitorHandler and NotificationController read directly. onDestroy flushes
 * the task, drops the notification, quits both loopers and nulls settings, which the tick handler
 * checks for.
 */
package cn.zalrerix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;
import cn.zalrerix.activity.MainActivity;
import cn.zalrerix.broadcastreceiver.NetChangeReceiver;
import cn.zalrerix.floatwindow.FloatIcon;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.stats.TrafficValues;
import cn.zalrerix.util.FileSizeFormatter;
import cn.zalrerix.util.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class MonitorService extends Service {

    /**
     * Set in onCreate. onDestroy leaves it set, which is why isRunning also checks running.
     */
    private static MonitorService instance = null;
    private static boolean running = false;
    /**
     * Nulled in onDestroy and restored in startMonitoring, so readers must check for null.
     */
    static MonitorConfig settings = MonitorConfig.getInstance();
    /**
     * Set by CoreMonitorThread and again in onStartCommand.
     */
    static TrafficStatsTask monitorTask;
    static NotificationManager notificationManager;
    static Notification.Builder notificationBuilder;
    static FloatIcon floatIcon;

    static NotificationController notificationController;

    private Context appContext;
    private NetChangeReceiver screenReceiver;

    /**
     * Consecutive idle ticks, counted by MonitorHandler.
     */
    static int idleCount = 0;

    protected Thread dataThread;
    protected Thread monitorThread;
    Handler dataHandler;
    MonitorHandler monitorHandler;
    // Counted down by each worker thread once its handler, and for the core thread the task, is set.
    final CountDownLatch threadsReady = new CountDownLatch(2);
    /**
     * True after a run of idle ticks. It selects the idle notification and the float-icon hide
     * path.
     */
    static boolean noTrafficFlag = false;

    public static FloatIcon getFloatIcon() {
        return floatIcon;
    }

    public static MonitorService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return running && instance != null;
    }

    /**
     * Runs on the core monitor thread right after the latch is released. It loads persisted
     * settings, shows the float icon at zero speed when enabled, has the task load its stored
     * records and registers the receiver that onDestroy unregisters.
     */
    final void startMonitoring() {
        running = true;
        settings = MonitorConfig.getInstance();
        MonitorConfig.getInstance().loadSettings(appContext);

        notificationController = NotificationController.getInstance();

        if (settings.getFloatIcon()) {
            notificationController.updateFloatIcon(floatIcon, 0L);
        }

        monitorTask.loadRecords();
        registerScreenReceiver();
    }

    private void registerScreenReceiver() {
        // A single NetChangeReceiver gets screen off and on, shutdown and connectivity changes.
        screenReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(screenReceiver, filter);
    }


    /**
     * Tags the builder with internalApp where that method exists, and leaves the foreground if the
     * notifying flag is set. It then reposts under id 123 and re-enters the foreground with the
     * same notification. Unlike NotificationController, it leaves the notifying flag unchanged.
     */
    public void showNotification(int internalApp) {
        // setInternalApp only exists on Meizu builds, so it is looked up by reflection
        try {
            Method internalAppTagMethod = notificationBuilder.getClass().getMethod("setInternalApp", new Class[]{int.class});
            internalAppTagMethod.invoke(notificationBuilder, internalApp);
        } catch (Exception e) {
            Logger.debug("Not Meizu Phone!");
        }
        if (settings.getNotifying()) {
            stopForeground(true);
        }
        notificationManager.cancel(123);
        Notification notification = notificationBuilder.getNotification();
        notificationManager.notify(123, notification);
        startForeground(123, notification);
    }

    /**
     * Null until the task exists.
     */
    public TrafficValues getTrafficSnapshot() {
        return monitorTask != null ? monitorTask.getSnapshot() : null;
    }

    public TrafficSummary getTrafficStats() {
        return monitorTask != null ? monitorTask.getBuffer() : null;
    }

    /**
     * Builds the same four lines as MonitorHandler's tick but always uses the speed notification,
     * regardless of ShowNotify or the idle flag.
     */
    public void refreshNotification() {

        if (monitorTask == null) {
            return;
        }

        TrafficSummary traffic = monitorTask.getBuffer();

        if (settings == null || traffic == null) {
            return;
        }

        long limit = settings.getNormalLimit();

        // Entries 0 and 1 add up to the month's mobile figure and entries 2 and 3 to today's, so
        // the buffer needs at least four entries.
        long monthTraffic = traffic.getEntries()[0].getMobileBytes() + traffic.getEntries()[1].getMobileBytes();
        long todayTraffic = traffic.getEntries()[2].getMobileBytes() + traffic.getEntries()[3].getMobileBytes();

        long traficSpeed = monitorTask.getSnapshot().getTotalUpload() + monitorTask.getSnapshot().getTotalDownload();

        String[] stringArr = new String[4];
        stringArr[0] = FileSizeFormatter.formatFileSize(appContext, traficSpeed) + "/s";
        stringArr[1] = FileSizeFormatter.formatFileSize(appContext, monthTraffic) + "  ";
        stringArr[1] = appContext.getResources().getString(R.string.monitorservice_notify_used_day, stringArr[1],
                FileSizeFormatter.formatFileSize(appContext, todayTraffic));

        stringArr[2] = appContext.getResources().getString(R.string.monitorservice_notify_limit, FileSizeFormatter.formatFileSize(appContext, limit));
        int progressValue = 0;
        if (limit != 0L) {
            // For example, 1500 MB used of a 1000 MB limit gives 150, which the controller caps at
            // 100.
            progressValue = (int) (monthTraffic * 100L / limit);
        } else {
            stringArr[2] = (appContext.getResources().getString(R.string.monitorservice_notify_nolimit));
        }
        String[] notificationInfos = new String[4];
        notificationInfos[0] = appContext.getResources().getString(R.string.monitorservice_notify_used);
        notificationInfos[1] = stringArr[1];
        notificationInfos[2] = stringArr[0];
        notificationInfos[3] = stringArr[2];

        notificationController.showTrafficNotification(notificationManager, notificationBuilder, notificationInfos, progressValue, traficSpeed);

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }


    @Override
    public void onCreate() {
        // Published first so NotificationController and MonitorConfig's resets can reach the
        // service.
        instance = this;
        appContext = getBaseContext();
        floatIcon = new FloatIcon(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(appContext);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(0L);
        try {
            Method internalAppTagMethod = notificationBuilder.getClass().getMethod("setInternalApp", new Class[]{int.class});
            internalAppTagMethod.invoke(notificationBuilder, 1);
        } catch (Exception e) {
            Logger.debug("Not Meizu Phone!");
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_notify);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.status_big));
        Intent intent = new Intent(appContext, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent, 0));
        // The data thread starts first, but it is the latch, not the start order, that ensures
        // both threads are ready.
        dataThread = new DataHandlerThread(this);
        dataThread.setName("HandleDataThread");
        dataThread.start();
        monitorThread = new CoreMonitorThread(this);
        monitorThread.setName("CoreMonitorThread");
        monitorThread.start();

        // Clears a stored ManuallyShutDown flag on each creation.
        if (PreferenceUtils.getBoolean("ManuallyShutDown", false, this)) {
            PreferenceUtils.putBoolean("ManuallyShutDown", false, this);
        }


    }

    @Override
    public void onDestroy() {

        // Needs the task, the controller and both handlers to exist, so it assumes startup has
        // finished.
        monitorTask.saveAndFlush();
        notificationController.cancelNotification(notificationManager);

        running = false;
        MonitorHandler handler = monitorHandler;
        handler.getLooper().quit();

        // Removes pending posts of the task before its looper quits.
        dataHandler.removeCallbacks(monitorTask);

        dataHandler.getLooper().quit();
        unregisterReceiver(screenReceiver);
        // Nulled so that a tick already running on the monitor thread, which reads settings once,
        // stops at its null check.
        settings = null;
        System.runFinalization();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Other intents only keep the service sticky.
        if (intent != null && "cn.zalrerix.action.MONITOR".equals(intent.getAction())) {
            // The first start comes right after onCreate, before the threads may have set up.
            try {
                threadsReady.await();
            } catch (InterruptedException e) {
                // If interrupted while waiting, nothing is posted.
                return Service.START_STICKY;
            }
            monitorTask = TrafficStatsTask.getInstance();
            if (monitorTask == null) {
                // Rebuilds the task against monitorHandler when no instance exists, and logs an
                // error.
                monitorTask = TrafficStatsTask.init(getBaseContext(), monitorHandler);
                Logger.error("TrafficStatsTask.getInstance() is null, rebuild!");
            }
            // The task runs on the data thread.
            dataHandler.post(monitorTask);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        // Saves buffered usage when the system asks the service to trim memory.
        if (monitorTask != null) {
            monitorTask.saveAndFlush();
        }

        System.gc();
        super.onTrimMemory(level);
    }
}
