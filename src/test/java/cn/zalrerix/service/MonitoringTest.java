/*
 * Drives the traffic monitor under Robolectric through its broadcasts, the one-second alarm,
 * service ticks, the ongoing notification, the float icon, flushes into stored Month and Day
 * records, cycle and day resets, the leisure window, connectivity toasts, screen events, shutdown
 * and the crash log. The counters array mirrors the four ShadowTrafficStats counters, and
 * traffic() adds a change to it and runs one tick, so each call is one sampling interval. setUp
 * marks the current cycle and day as saved and connects both networks before any test starts the
 * service. Results are read back from the TrafficStatsTask and MonitorConfig singletons, from
 * shadows and from stored records.
 */
package cn.zalrerix.service;

import static cn.zalrerix.service.Host.record;
import static cn.zalrerix.service.Host.store;
import static cn.zalrerix.service.Host.tick;
import static cn.zalrerix.service.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.broadcastreceiver.NetChangeReceiver;
import cn.zalrerix.broadcastreceiver.PendingReceiver;
import cn.zalrerix.floatwindow.FloatIcon;
import cn.zalrerix.model.CalendarMonth;
import cn.zalrerix.model.TrafficItem;
import cn.zalrerix.model.TrafficRecord;
import cn.zalrerix.util.FileSizeFormatter;
import cn.zalrerix.util.TrafficIconMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SupportedNetworks.class)
public class MonitoringTest {

    /**
     * The Robolectric application, cast so that its monitoring, float-window and notification
     * flags can be read and set directly.
     */
    private final TrafficMonitorApplication app = (TrafficMonitorApplication) RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never call startService, and tearDown checks for that before
     * destroying.
     */
    private ServiceController<MonitorService> service;
    // device counters: mobile tx, total tx, mobile rx, total rx
    private final int[] counters = { 1000, 3000, 2000, 6000 };

    /**
     * Every test begins from this state: the pending startup broadcast drained, cycle and day
     * marked as saved, both networks up and the shadow counters at their starting values.
     */
    @Before
    public void setUp() {
        // the licence check's STOP_MONITOR is delivered first
        ShadowLooper.idleMainLooper();
        // this billing cycle and day are already recorded, so ticks reset nothing
        PreferenceUtils.putInt("SavedMonth", new CalendarMonth(1).getCycleMonth(), app);
        PreferenceUtils.putInt("SavedDay", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), app);
        // The first argument is the mobile link and the second Wi-Fi, as
        // disconnectedNetworksRecordNoChange shows; with both up, a tick records the total
        // counters in full.
        Host.connect(true, true);
        // Publishes 1000, 3000, 2000 and 6000, so the first tick's baseline matches the array that
        // traffic() adds to.
        setCounters();
    }

    @After
    public void tearDown() {
        // stopFlushesCancelsQuitsAndUnregisters destroys the service itself and several tests
        // never start it, hence both checks.
        if (service != null && MonitorService.isRunning()) {
            service.destroy();
        }
    }

    private void setCounters() {
        // The shadows are given running totals, never changes, so the service has to take the
        // difference between two samples.
        ShadowTrafficStats.setMobileTxBytes(counters[0]);
        ShadowTrafficStats.setTotalTxBytes(counters[1]);
        ShadowTrafficStats.setMobileRxBytes(counters[2]);
        ShadowTrafficStats.setTotalRxBytes(counters[3]);
    }

    /** The device sends and receives this much between two ticks. */
    private void traffic(int mobileTx, int totalTx, int mobileRx, int totalRx) {
        // Changes accumulate into the running totals, so calls add up: two calls of traffic(100,
        // …) leave counters[0] at 1200.
        counters[0] += mobileTx;
        counters[1] += totalTx;
        counters[2] += mobileRx;
        counters[3] += totalRx;
        setCounters();
        // Exactly one tick per call, so the speed seen afterwards is totalTx plus totalRx, for
        // example 400 + 1000 = 1400 bytes per second.
        tick(service);
    }

    /** Starts the service; the first tick takes the baseline, the second settles the leisure flag. */
    private void startService() {
        service = Host.startService();
        // Without these two ticks, the tick inside the first traffic() call would become the
        // baseline and record nothing.
        tick(service);
        tick(service);
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 123 is the id the service's notification is read under; the shadow gives null once it is
        // cancelled, which the showNotify and destroy checks rely on.
        return shadowOf(nm).getNotification(123);
    }

    private String size(long bytes) {
        // Going through the app's own formatter keeps the expected strings independent of unit
        // choice and locale.
        return FileSizeFormatter.formatFileSize(app, bytes);
    }

    @Test
    public void startSetsTheOneSecondAlarmAndStopCancelsIt() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        app.sendBroadcast(new Intent("cn.zalrerix.action.START_MONITOR"));
        // Broadcasts are queued on the main looper, and idling delivers them before the assertions
        // run.
        ShadowLooper.idleMainLooper();
        assertTrue(app.getMonitoringEnabled());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // A repeat interval of 1000 ms means one tick per second.
        assertEquals(1000, alarm.getIntervalMs());

        // the alarm's tick makes PendingReceiver start the service with MONITOR
        shadowOf(am).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
        assertEquals("cn.zalrerix.action.MONITOR", started.getAction());

        app.sendBroadcast(new Intent("cn.zalrerix.action.STOP_MONITOR"));
        ShadowLooper.idleMainLooper();
        assertFalse(app.getMonitoringEnabled());
        // STOP_MONITOR has to cancel the repeating alarm as well as clear the flag.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void tickRecordsTheChangeAndPostsTheNotification() throws Exception {
        // Each array is mobile, total and leisure bytes: the first is the send (tx) record 0 and
        // the second the receive (rx) record 1, as flushAddsTheHistoryToMonthAndDayAndReloads
        // shows.
        store("Month", new long[] { 500, 900, 0 }, new long[] { 0, 0, 0 });
        PreferenceUtils.putLong("MobileNormalLimit", 2000L, app);
        startService();
        // Both worker threads run after start; stopFlushesCancelsQuitsAndUnregisters checks that
        // they end on destroy.
        assertTrue(service.get().dataThread.isAlive());
        assertTrue(service.get().monitorThread.isAlive());

        traffic(100, 400, 300, 1000);
        TrafficStatsTask task = TrafficStatsTask.getInstance();
        // The history total adds the mobile and the total change: (100 + 300) + (400 + 1000) =
        // 1800.
        assertEquals(1800, task.getHistory().getTotal());
        TrafficItem month = task.getBuffer().getEntries()[0];
        // The buffered month entry is the stored tx record plus this tick's tx: mobile 500 + 100 =
        // 600 and total 900 + 400 = 1300.
        assertEquals(600, month.getMobileBytes());
        assertEquals(1300, month.getTotalBytes());

        Notification n = notification();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.monitorservice_notify_used), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // month mobile 600 + 300, today's 100 + 300
        assertEquals(app.getString(R.string.monitorservice_notify_used_day, size(900) + "  ", size(400)),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The speed is this tick's total change, 400 + 1000 = 1400 bytes per second.
        assertEquals(size(1400) + "/s", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
        assertEquals(app.getString(R.string.monitorservice_notify_limit, size(2000)), n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // Progress is month mobile over the limit: 900 / 2000 = 45 percent.
        assertEquals(45, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(TrafficIconMapper.getTrafficIcon(1400), n.getSmallIcon().getResId());

        // past the limit the progress stays full; with no limit the no-limit line shows
        traffic(1500, 1500, 0, 0);
        // Month mobile is now 900 + 1500 = 2400, past 2000, yet progress is capped at 100.
        assertEquals(100, notification().extras.getInt(Notification.EXTRA_PROGRESS));
        // A zero limit counts as no limit, which also drops the progress to 0.
        MonitorConfig.getInstance().setNormalLimit(app, 0);
        traffic(1, 1, 1, 1);
        assertEquals(app.getString(R.string.monitorservice_notify_nolimit),
                notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(0, notification().extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void twelveIdleTicksSwitchToTheProgressFormAndShowNotifyOffCancels() {
        // With AutoHideIcon set, idle ticks swap the speed icon for the plain ic_notify icon.
        PreferenceUtils.putBoolean("AutoHideIcon", true, app);
        startService();
        traffic(10, 10, 10, 10);
        // Eleven idle ticks after the traffic still show the icon for 0 bytes per second; the
        // twelfth switches to ic_notify.
        for (int i = 0; i < 11; i++) {
            tick(service);
        }
        assertEquals(TrafficIconMapper.getTrafficIcon(0), notification().getSmallIcon().getResId());
        tick(service);
        assertEquals(R.drawable.ic_notify, notification().getSmallIcon().getResId());
        traffic(10, 10, 10, 10);
        // Any traffic brings the speed icon back at once, here 10 + 10 = 20 bytes per second.
        assertEquals(TrafficIconMapper.getTrafficIcon(20), notification().getSmallIcon().getResId());

        // With showNotify off, the next tick cancels the notification instead of posting it.
        MonitorConfig.getInstance().setShowNotify(false);
        traffic(10, 10, 10, 10);
        assertNull(notification());
    }

    @Test
    public void disconnectedNetworksRecordNoChange() {
        startService();
        Host.connect(false, false);
        // With neither link connected, the tick's change is dropped rather than kept pending.
        traffic(100, 400, 300, 1000);
        assertEquals(0, TrafficStatsTask.getInstance().getHistory().getTotal());
        // with Wi-Fi off the total follows the mobile change
        Host.connect(true, false);
        traffic(100, 400, 300, 1000);
        // Total follows mobile, 100 + 300 = 400 for each, so the history holds 400 + 400 = 800.
        assertEquals(800, TrafficStatsTask.getInstance().getHistory().getTotal());
    }

    @Test
    public void floatIconShowsEachTicksSpeedAndHidesWhenIdle() {
        // The float icon is switched on before start, so the first traffic tick shows it.
        PreferenceUtils.putBoolean("FloatIcon", true, app);
        startService();
        traffic(100, 400, 300, 1000);
        // Host.windows lists the views added to the window manager; the float icon is the only
        // one.
        List<View> shown = Host.windows();
        assertEquals(1, shown.size());
        TextView speed = (TextView) shown.get(0);
        assertEquals(size(1400) + "/s", speed.getText().toString());
        traffic(0, 200, 0, 300);
        // Each tick replaces the text: 200 + 300 = 500 bytes per second.
        assertEquals(size(500) + "/s", speed.getText().toString());

        // The same twelve idle ticks that auto-hide the notification icon remove the icon's
        // window.
        for (int i = 0; i < 12; i++) {
            tick(service);
        }
        assertTrue(Host.windows().isEmpty());
    }

    @Test
    public void floatIconMovesAfterALongPressAndLockMakesItUntouchable() {
        // The icon is built and shown directly, without the service running.
        FloatIcon icon = new FloatIcon(app);
        icon.show();
        View view = Host.windows().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // A new, unlocked icon accepts touches.
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper by the long-press timeout fires the long press, and only then
        // does a move drag the icon.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        // The drag of 50 by 30 pixels leaves the saved position at floatx 150 and floaty 34 in
        // preferences.
        assertEquals(150, PreferenceUtils.getInt("floatx", 0, app));
        assertEquals(34, PreferenceUtils.getInt("floaty", 0, app));

        // a move without the long press does not drag
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 90, 0));
        // Still 150: without the long press, the move of 80 by 80 is ignored.
        assertEquals(150, PreferenceUtils.getInt("floatx", 0, app));

        icon.setLocked(true);
        // setLocked takes effect once the main looper runs, and it changes the flags on the same
        // LayoutParams object held here.
        ShadowLooper.idleMainLooper();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        icon.hide();
        PreferenceUtils.putBoolean("FloatIconLock", true, app);
        // A new icon shown while FloatIconLock is stored as true starts out untouchable.
        new FloatIcon(app).show();
        params = (WindowManager.LayoutParams) Host.windows().get(0).getLayoutParams();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    @Test
    public void flushAddsTheHistoryToMonthAndDayAndReloads() {
        // Month holds tx 500/900/7 and rx 50/90/0; Day holds tx 5/9/0 and rx zeros.
        store("Month", new long[] { 500, 900, 7 }, new long[] { 50, 90, 0 });
        store("Day", new long[] { 5, 9, 0 }, new long[] { 0, 0, 0 });
        startService();
        traffic(100, 400, 300, 1000);
        TrafficStatsTask task = TrafficStatsTask.getInstance();
        // saveAndFlush adds the pending history to both Month and Day, empties the history and
        // reloads the buffer.
        task.saveAndFlush();
        assertEquals(0, task.getHistory().getTotal());
        TrafficItem month = record(0, "Month");
        // Month tx becomes 500 + 100 = 600 mobile and 900 + 400 = 1300 total, while leisure stays
        // at 7.
        assertEquals(600, month.getMobileBytes());
        assertEquals(1300, month.getTotalBytes());
        assertEquals(7, month.getLeisureBytes());
        // Month rx mobile is 50 + 300 = 350.
        assertEquals(350, record(1, "Month").getMobileBytes());
        // Day tx mobile is 5 + 100 = 105, and Day rx total is 0 + 1000 = 1000.
        assertEquals(105, record(0, "Day").getMobileBytes());
        assertEquals(1000, record(1, "Day").getTotalBytes());
        // The reloaded buffer already shows the flushed month.
        assertEquals(600, task.getBuffer().getEntries()[0].getMobileBytes());
    }

    @Test
    public void moreThanFiveMegabytesPendingFlush() {
        startService();
        // One tick of 5 MiB mobile and 5 MiB total is flushed by the tick itself, with no
        // saveAndFlush call, so the history is empty afterwards.
        traffic(5 * 1024 * 1024, 5 * 1024 * 1024, 0, 0);
        assertEquals(5 * 1024 * 1024, record(0, "Month").getMobileBytes());
        assertEquals(0, TrafficStatsTask.getInstance().getHistory().getTotal());
        traffic(1000, 1000, 0, 0);
        // A small change stays pending: 1000 mobile + 1000 total = 2000.
        assertEquals(2000, TrafficStatsTask.getInstance().getHistory().getTotal());
    }

    @Test
    public void aNewBillingCycleZeroesTheMonthAndANewDayTheDay() {
        store("Month", new long[] { 500, 900, 7 }, new long[] { 50, 90, 0 });
        store("Day", new long[] { 5, 9, 0 }, new long[] { 1, 1, 0 });
        // One cycle behind the current one, so starting the service counts as a new billing cycle.
        PreferenceUtils.putInt("SavedMonth", new CalendarMonth(1).getCycleMonth() - 1, app);
        startService();
        // Month tx is zeroed, leisure included, while Day keeps its 5 because SavedDay still
        // matches today.
        assertEquals(0, record(0, "Month").getMobileBytes());
        assertEquals(0, record(0, "Month").getLeisureBytes());
        assertEquals(5, record(0, "Day").getMobileBytes());
        assertEquals(new CalendarMonth(1).getCycleMonth(), PreferenceUtils.getInt("SavedMonth", -1, app));

        // No day of the month is 0, so the next tick sees a new day; loadSettings makes
        // MonitorConfig read the changed preference again before that tick.
        PreferenceUtils.putInt("SavedDay", 0, app);
        MonitorConfig.getInstance().loadSettings(app);
        tick(service);
        // Both Day records, tx and rx, are cleared.
        assertEquals(0, record(0, "Day").getMobileBytes());
        assertEquals(0, record(1, "Day").getTotalBytes());
    }

    /**
     * Gives the hour and minute of now plus an offset; Calendar rolls over hours and midnight, so
     * -60 at 00:30 gives {23, 30}.
     */
    private static int[] minutesFromNow(int minutes) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, minutes);
        return new int[] { now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) };
    }

    @Test
    public void enteringAndLeavingTheLeisureWindowFlushesAndFlipsTheFlag() {
        startService();
        MonitorConfig config = MonitorConfig.getInstance();
        assertFalse(config.isInLeisureTime());
        // A window from an hour ago to an hour ahead contains now, and the leisure package is
        // switched on with it.
        config.setLeisureStart(app, minutesFromNow(-60));
        config.setLeisureEnd(app, minutesFromNow(60));
        config.setLeisurePackage(true);

        // The tick that finds now inside the window first flushes the change as normal traffic and
        // then sets the flag.
        traffic(100, 400, 0, 0);
        assertTrue(config.isInLeisureTime());
        // the change made before the window opened was flushed as normal traffic
        assertEquals(100, record(0, "Month").getMobileBytes());
        traffic(100, 400, 0, 0);
        TrafficStatsTask.getInstance().saveAndFlush();
        TrafficItem month = record(0, "Month");
        // Inside the window, the second change's mobile 100 goes to leisure rather than mobile,
        // while total takes both: 400 + 400 = 800.
        assertEquals(100, month.getMobileBytes());
        assertEquals(100, month.getLeisureBytes());
        assertEquals(800, month.getTotalBytes());
        // Day does not split leisure: 100 + 100 = 200.
        assertEquals(200, record(0, "Day").getMobileBytes());

        // Moving the window an hour or more ahead puts now outside it, so the next tick clears the
        // flag.
        config.setLeisureStart(app, minutesFromNow(60));
        config.setLeisureEnd(app, minutesFromNow(120));
        tick(service);
        assertFalse(config.isInLeisureTime());
    }

    @Test
    public void mobileConnectionToastsTheUsedTrafficAfterTheFirstMessage() {
        // Month mobile tx 1000 plus rx 2000 gives the 3000 that the toast shows.
        store("Month", new long[] { 1000, 5000, 0 }, new long[] { 2000, 8000, 0 });
        startService();
        // Starting the service registers the connectivity receiver;
        // stopFlushesCancelsQuitsAndUnregisters checks that it is gone after destroy.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertFalse(app.getNotificationEnabled());
        // The first connectivity message only sets the notification flag and shows no toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> app.getNotificationEnabled());
        assertNull(ShadowToast.getLatestToast());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.State_change_net_change_mobile, size(3000)), ShadowToast.getTextOfLatestToast());

        // with NetChangeNotify off nothing is shown
        ShadowToast.reset();
        PreferenceUtils.putBoolean("NetChangeNotify", false, app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenOnAndOffStartAndStopMonitoring() {
        startService();
        // Screen on sets both monitoring and the float-window flag; screen off clears both.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getMonitoringEnabled());
        assertTrue(app.getFloatWindowEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(app.getMonitoringEnabled());
        assertFalse(app.getFloatWindowEnabled());
    }

    @Test
    public void userPresentRestartsMonitoringUnlessShutDownByHand() {
        // The float-window flag is set first, to show that user present clears it.
        app.setFloatWindowEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertFalse(app.getFloatWindowEnabled());
        // Before ManuallyShutDown is stored, monitoring stays off as well.
        assertFalse(app.getMonitoringEnabled());

        // Stored as true, user present leaves monitoring off.
        PreferenceUtils.putBoolean("ManuallyShutDown", true, app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertFalse(app.getMonitoringEnabled());

        // Stored as false, user present turns monitoring back on.
        PreferenceUtils.putBoolean("ManuallyShutDown", false, app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue(app.getMonitoringEnabled());
    }

    @Test
    public void stopFlushesCancelsQuitsAndUnregisters() throws Exception {
        startService();
        traffic(100, 400, 300, 1000);
        assertNotNull(notification());
        MonitorService running = service.get();
        // destroy has to flush the pending history: month mobile tx 0 + 100 = 100.
        service.destroy();
        assertEquals(100, record(0, "Month").getMobileBytes());
        assertNull(notification());
        // Joining with a 2-second bound means a thread that never quits fails the asserts instead
        // of hanging the test.
        running.dataThread.join(2000);
        running.monitorThread.join(2000);
        assertFalse(running.dataThread.isAlive());
        assertFalse(running.monitorThread.isAlive());
        // No NetChangeReceiver may stay registered after destroy.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            assertFalse(receiver instanceof NetChangeReceiver);
        }
    }

    @Test
    public void crashLogHoldsDeviceVersionAndTraceAndFlushesTheStats() throws Exception {
        // The default uncaught-exception handler writes this log file to external storage.
        File log = new File(Environment.getExternalStorageDirectory(), "TrafficMonitor.log");
        // A pending record is added so that the crash can be seen flushing it: its first value, 5,
        // ends up as Day tx mobile.
        TrafficStatsTask.init(app, null).getHistory().add(new TrafficRecord(5, 6, 7, 8));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "Crashing");
        // The exception goes to the default handler on the dying thread, and join waits until that
        // handler has returned.
        crashing.start();
        crashing.join();
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log holds the manufacturer and model, the app version, the thread name and the
        // exception line of the trace.
        assertTrue(text.contains(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL));
        assertTrue(text.contains(cn.zalrerix.util.VersionHelper.getVersionInfo(app)));
        assertTrue(text.contains("Thread:Crashing"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertEquals(5, record(0, "Day").getMobileBytes());

        log.delete();
        String progressBar = "android.widget.ProgressBar";
        // Called directly: an exception whose message is this class name has to leave no log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(crashing, new IllegalStateException(progressBar));
        assertFalse(log.exists());
    }
}
