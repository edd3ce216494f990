/*
 * Robolectric tests of the main screen. Each test seeds preferences and stored traffic rows
 * through Host, may start MonitorService and write speed counters into TrafficStatsTask's
 * snapshot, and then starts MainActivity. It checks the rows of MonthFragment and DayFragment,
 * dialogs, floating windows and alarms. The pages update asynchronously, so assertions follow
 * waitUntil or an idled looper; tearDown finishes whatever activity and service a test left.
 */
package cn.zalrerix;

import static cn.zalrerix.service.Host.row;
import static cn.zalrerix.service.Host.text;
import static cn.zalrerix.service.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalrerix.activity.AppInfoActivity;
import cn.zalrerix.activity.FireWallAppActivity;
import cn.zalrerix.activity.MainActivity;
import cn.zalrerix.activity.SettingActivity;
import cn.zalrerix.broadcastreceiver.PendingReceiver;
import cn.zalrerix.model.CalendarMonth;
import cn.zalrerix.model.TrafficItem;
import cn.zalrerix.model.TrafficRecord;
import cn.zalrerix.service.Host;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.service.TrafficStatsTask;
import cn.zalrerix.settings.DayFragment;
import cn.zalrerix.settings.MonthFragment;
import cn.zalrerix.util.FileSizeFormatter;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;


/**
 * A tall screen, so the lists lay out every row the tests read; a ListView makes views only for
 * rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MainScreenTest {

    private final TrafficMonitorApplication app = (TrafficMonitorApplication) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<MonitorService> service;

    /**
     * main is null when a test destroyed its activity itself, and service is set only by tests
     * that started it.
     */
    @After
    public void tearDown() {
        if (main != null) {
            Host.finish(main);
        }
        if (service != null) {
            service.destroy();
        }
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * Returns the first attached fragment of the given type, or null if there is none.
     */
    private <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Expected texts go through the same formatter as the pages, so the tests do not depend on its
     * units or rounding.
     */
    private String size(long bytes) {
        return FileSizeFormatter.formatFileSize(app, bytes);
    }

    @Test
    public void tabsSelectPagesAndFollowTheSelection() {
        MainActivity activity = start();
        View tabs = activity.getActionBar().getCustomView();
        TextView subtitle = (TextView) tabs.findViewById(R.id.action_bar_subtitle);
        assertNotNull(page(activity, MonthFragment.class));
        assertNotNull(page(activity, DayFragment.class));
        // The month page is selected first.
        assertEquals(app.getString(R.string.action_bar_month_view), subtitle.getText().toString());

        // Each tab click switches both the subtitle and which tab's marker is visible.
        tabs.findViewById(R.id.tab_text_2).performClick();
        assertEquals(app.getString(R.string.action_bar_day_view), subtitle.getText().toString());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.scroll_1).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.scroll_2).getVisibility());

        tabs.findViewById(R.id.tab_text_1).performClick();
        assertEquals(app.getString(R.string.action_bar_month_view), subtitle.getText().toString());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.scroll_1).getVisibility());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.scroll_2).getVisibility());
    }

    @Test
    public void firstRunShowsHelpOnceAndNoStartPrompt() throws Exception {
        start();
        View tip = null;
        // The help tip is the window whose layout has an inform_title; if several match, the last
        // one wins.
        for (View view : Host.windows()) {
            if (view.findViewById(R.id.inform_title) != null) {
                tip = view;
            }
        }
        assertNotNull(tip);
        assertEquals(app.getString(R.string.main_help), text(tip, R.id.inform_text));
        // The first-run flag is already cleared once the activity has started, so the tip appears
        // on one start only.
        assertFalse(PreferenceUtils.getBoolean("MainActivity_FirstRun", true, app));

        // A bare ACTION_DOWN counts as a tap on the tip and hides it.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(Host.windows().contains(tip));

        // The wait and the drain give any asynchronous start prompt time to appear; on a first run
        // none may appear.
        Thread.sleep(1800);
        waitUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterStartWithMonitoringOffPromptsAndOkStartsMonitoring() {
        PreferenceUtils.putBoolean("MainActivity_FirstRun", false, app);
        start();
        // The prompt arrives asynchronously, so the test polls for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.main_activity_start_from_app),
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Turning monitoring on is asynchronous; once it is on, a repeating one-second alarm
        // targets PendingReceiver.
        waitUntil(() -> app.getMonitoringEnabled());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(1000, alarm.getIntervalMs());
        assertEquals(PendingReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noPromptWhileMonitoringIsOn() throws Exception {
        PreferenceUtils.putBoolean("MainActivity_FirstRun", false, app);
        // after the licence check's STOP_MONITOR
        waitUntil(() -> true);
        // Monitoring is already on, so the start prompt must stay away even after the same wait as
        // in the first-run test.
        app.setMonitoringEnabled(true);
        start();
        Thread.sleep(1800);
        waitUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuOpensTheScreensAndHidesDebug() {
        MainActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The debug item is in the menu but hidden.
        assertFalse(menu.findItem(R.id.action_bug).isVisible());

        int[] items = { R.id.action_appinfo, R.id.action_iptables, R.id.action_settings };
        Class<?>[] screens = { AppInfoActivity.class, FireWallAppActivity.class, SettingActivity.class };
        // getNextStartedActivity pops started intents in order, so each pass reads the one its own
        // click started.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void homeKeyFlushesStatsBeforeTheKillAndOtherReasonsDoNothing() {
        start();
        // Clears kills recorded by earlier tests, so wasKilled below reflects only this one.
        ShadowProcess.clearKilledProcesses();
        TrafficStatsTask task = TrafficStatsTask.init(app, null);
        // The history total is 5 + 6 + 7 + 8 = 26.
        task.getHistory().add(new TrafficRecord(5, 6, 7, 8));

        // Any other close reason, here recentapps, neither flushes the history nor kills the
        // process.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        waitUntil(() -> true);
        assertEquals(26, task.getHistory().getTotal());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // homekey flushes the history into the stored rows, which empties it, and then kills the
        // process.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitUntil(() -> true);
        assertEquals(0, task.getHistory().getTotal());
        TrafficItem day = Host.record(0, "Day");
        // Day row 0 received the record's first two values: 5 as mobile and 6 as total.
        assertEquals(5, day.getMobileBytes());
        assertEquals(6, day.getTotalBytes());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void startWithService() {
        // A mobile limit of 10000 bytes, against which the pages show progress and the daily
        // suggestion.
        PreferenceUtils.putLong("MobileNormalLimit", 10000L, app);
        service = Host.startService();
        // The snapshot arrays are changed in place: index 0 holds the mobile speeds and index 1
        // the totals, upload 10 and 50, download 20 and 70.
        long[] upload = TrafficStatsTask.getInstance().getSnapshot().getUploadBytes();
        upload[0] = 10;
        upload[1] = 50;
        long[] download = TrafficStatsTask.getInstance().getSnapshot().getDownloadBytes();
        download[0] = 20;
        download[1] = 70;
        start();
    }

    @Test
    public void monthPageShowsSpeedsUsageAndLimits() {
        // mobile, total and leisure columns of the Month rows
        Host.store("Month", new long[] { 1000, 5000, 0 }, new long[] { 2000, 8000, 0 });
        startWithService();
        MonthFragment month = page(main.get(), MonthFragment.class);
        // Waits until the Wi-Fi sum row has text, which the test takes as the page having updated.
        waitUntil(() -> row(month, "MonthWifiSum") != null && text(row(month, "MonthWifiSum"), R.id.info_used).length() > 0);

        String[] keys = app.getResources().getStringArray(R.array.month_key);
        // Rows come as upload, download and sum for mobile, then Wi-Fi, then total. Wi-Fi is total
        // minus mobile, for example upload 5000 - 1000 = 4000, and each sum adds its two rows.
        long[] used = { 1000, 2000, 3000, 4000, 6000, 10000, 5000, 8000, 13000 };
        // Speeds follow the same rule on the snapshot: Wi-Fi upload 50 - 10 = 40, download 70 - 20
        // = 50, sum 90.
        long[] speed = { 10, 20, 30, 40, 50, 90, 50, 70, 120 };
        for (int i = 0; i < 9; i++) {
            assertEquals(keys[i], size(used[i]), text(row(month, keys[i]), R.id.info_used));
            assertEquals(keys[i], size(speed[i]) + "/s", text(row(month, keys[i]), R.id.info_speed));
        }
        View mobile = row(month, "MonthMobileNormalCategory");
        assertEquals(size(10000), text(mobile, R.id.category_limit));
        // 3000 mobile bytes used of the 10000 limit is 30 percent.
        assertEquals(30, ((ProgressBar) mobile.findViewById(R.id.category_progress)).getProgress());
        // No Wi-Fi limit is set, so its limit text is hidden.
        assertEquals(View.INVISIBLE, row(month, "MonthWifiCategory").findViewById(R.id.category_limit).getVisibility());
        // Without the leisure package, the leisure category is not on the page at all.
        assertNull(month.findPreference("MonthMobileLeisureCategory"));
    }

    @Test
    public void leisurePackageSplitsTheMobileTrafficOff() {
        Host.store("Month", new long[] { 1000, 5000, 500 }, new long[] { 2000, 8000, 1500 });
        PreferenceUtils.putBoolean("LeisurePackage", true, app);
        PreferenceUtils.putLong("MobileLeisureLimit", 4000L, app);
        startWithService();
        MonthFragment month = page(main.get(), MonthFragment.class);
        waitUntil(() -> row(month, "MonthLeisureSum") != null && text(row(month, "MonthLeisureSum"), R.id.info_used).length() > 0);

        String[] keys = app.getResources().getStringArray(R.array.month_key);
        // Wi-Fi now excludes leisure as well: upload 5000 - 1000 - 500 = 3500 and download 8000 -
        // 2000 - 1500 = 4500; the last three rows are leisure 500, 1500 and 2000.
        long[] used = { 1000, 2000, 3000, 3500, 4500, 8000, 5000, 8000, 13000, 500, 1500, 2000 };
        // in the leisure window (the flag starts there) the mobile speeds show as leisure
        long[] speed = { 0, 0, 0, 40, 50, 90, 50, 70, 120, 10, 20, 30 };
        for (int i = 0; i < 12; i++) {
            assertEquals(keys[i], size(used[i]), text(row(month, keys[i]), R.id.info_used));
            assertEquals(keys[i], size(speed[i]) + "/s", text(row(month, keys[i]), R.id.info_speed));
        }
        View leisure = row(month, "MonthMobileLeisureCategory");
        assertEquals(size(4000), text(leisure, R.id.category_limit));
        // 2000 leisure bytes of the 4000 limit is 50 percent.
        assertEquals(50, ((ProgressBar) leisure.findViewById(R.id.category_progress)).getProgress());
    }

    @Test
    public void dayPageHidesTheSuggestionWhenTheLimitIsUsedUp() {
        // Month mobile use of 9000 + 9000 = 18000 bytes exceeds the 10000 limit, which leaves no
        // budget to suggest.
        Host.store("Month", new long[] { 9000, 0, 0 }, new long[] { 9000, 0, 0 });
        startWithService();
        DayFragment day = page(main.get(), DayFragment.class);
        waitUntil(() -> row(day, "DayTotalSum") != null && text(row(day, "DayTotalSum"), R.id.info_used).length() > 0);
        assertEquals(View.INVISIBLE, row(day, "DayMobileCategory").findViewById(R.id.category_limit).getVisibility());
    }

    @Test
    public void dayPageShowsUsageAndTheSuggestedDailyLimit() throws Exception {
        Host.store("Month", new long[] { 1000, 5000, 0 }, new long[] { 2000, 8000, 0 });
        Host.store("Day", new long[] { 100, 400, 0 }, new long[] { 200, 600, 0 });
        startWithService();
        DayFragment day = page(main.get(), DayFragment.class);
        waitUntil(() -> row(day, "DayTotalSum") != null && text(row(day, "DayTotalSum"), R.id.info_used).length() > 0);

        String[] keys = app.getResources().getStringArray(R.array.day_key);
        // Same row order as the month page, built from the day rows: Wi-Fi upload 400 - 100 = 300,
        // download 600 - 200 = 400.
        long[] used = { 100, 200, 300, 300, 400, 700, 400, 600, 1000 };
        for (int i = 0; i < 9; i++) {
            assertEquals(keys[i], size(used[i]), text(row(day, keys[i]), R.id.info_used));
        }
        // (limit - month mobile + today's mobile) shared over the days left in the month
        long suggest = (10000 - 3000 + 300) / new CalendarMonth().getRemainingDays();
        View mobile = row(day, "DayMobileCategory");
        assertEquals(app.getString(R.string.day_fragment_mobile_text, size(suggest)), text(mobile, R.id.category_limit));
        // Example: with 10 days left, suggest is 7300 / 10 = 730 and progress is 100 * 300 / 730 =
        // 41, capped at 100 once today's use exceeds the suggestion.
        assertEquals(Math.min(100, (int) (100 * 300 / suggest)),
                ((ProgressBar) mobile.findViewById(R.id.category_progress)).getProgress());

        // an update the task queued before the page went is dropped with it
        Thread.sleep(1500);
        main.pause().stop().destroy();
        main = null;
        // Draining the looper after the destroy runs any queued update; no assertion follows, so
        // the test passes only if that runs without error.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void daySuggestionSharesTheBudgetOverTheDaysLeftInTheBillingCycle() {
        // The two start days lie just after and just before today, kept within the picker's range
        // of 1 to 28.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int remaining = new CalendarMonth().getRemainingDays();
        int after = Math.min(today + 1, 28);
        int before = Math.max(today - 1, 1);
        // The budget is 10000 - 3000 + 300 = 7300 bytes, as in the test above.
        Host.store("Month", new long[] { 1000, 5000, 0 }, new long[] { 2000, 8000, 0 });
        Host.store("Day", new long[] { 100, 400, 0 }, new long[] { 200, 600, 0 });
        PreferenceUtils.putInt("StartDay", after, app);
        startWithService();
        DayFragment day = page(main.get(), DayFragment.class);
        for (int startDay : new int[] { after, before }) {
            // Changing the start day makes the page refresh, and the wait below polls for the new
            // text.
            MonitorConfig.getInstance().setStartDay(app, startDay);
            // days left in the cycle, today included
            long suggest = 7300 / (today >= startDay ? remaining + startDay - 1 : startDay - today);
            String expected = app.getString(R.string.day_fragment_mobile_text, size(suggest));
            waitUntil(() -> row(day, "DayMobileCategory") != null
                    && expected.equals(text(row(day, "DayMobileCategory"), R.id.category_limit)));
            assertEquals(Math.min(100, (int) (100 * 300 / suggest)),
                    ((ProgressBar) row(day, "DayMobileCategory").findViewById(R.id.category_progress)).getProgress());
        }
    }
}
