/*
 * Robolectric tests of the settings screen. open builds SettingActivity and finds its
 * SettingsFragment. click, toggle and press act as a user would and then idle the main looper, so
 * each assertion sees the stored preferences, MonitorConfig values, toasts, dialogs, windows,
 * notifications and started components that the action produced. reopen replaces the activity to
 * show that values come back from storage. Tests that need the service start it through Host, and
 * tearDown finishes both activities and any service still running.
 */
package cn.zalrerix;

import static cn.zalrerix.service.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.Preference;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zalrerix.activity.MainActivity;
import cn.zalrerix.activity.SettingActivity;
import cn.zalrerix.broadcastreceiver.BootReceiver;
import cn.zalrerix.database.IptablesStore;
import cn.zalrerix.database.WebsiteBlackListStore;
import cn.zalrerix.floatwindow.FloatIcon;
import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.model.MonitoredApp;
import cn.zalrerix.model.TrafficItem;
import cn.zalrerix.service.Host;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.settings.SettingsFragment;
import cn.zalrerix.util.FileSizeFormatter;
import cn.zalrerix.util.VersionHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A taller screen than the main-screen tests use, so the list lays out rows for all twenty keys at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SettingsTest {

    /**
     * Every preference key the screen must show; the first test checks that each one has a row.
     */
    private static final String[] KEYS = { "ExitService", "BootOnStart", "MaxData", "StartDate", "LeisurePackage",
            "Leisure_StartEndTime", "AdjustUsed", "ShowNotify", "AutoHideIcon", "SetInternal", "NetChangeNotify",
            "FloatIcon", "FloatIconAutoHide", "FloatIconLock", "FloatViewSet", "IptablesOnBoot", "Ip6tables",
            "InitIptables", "BugReport", "About" };

    private final TrafficMonitorApplication app = (TrafficMonitorApplication) RuntimeEnvironment.getApplication();
    private ActivityController<SettingActivity> settings;
    private ActivityController<MainActivity> main;
    private ServiceController<MonitorService> service;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // the licence check's STOP_MONITOR is delivered first
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Arrays.asList takes the null controllers of tests that never opened a screen, and those
        // are skipped.
        for (ActivityController<?> controller : Arrays.asList(settings, main)) {
            if (controller != null) {
                Host.finish(controller);
            }
        }
        // The ExitService test stops the service itself, so it is destroyed here only while it is
        // still running.
        if (service != null && MonitorService.isRunning()) {
            service.destroy();
        }
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Runs work posted during setup before the fragment is read.
        ShadowLooper.idleMainLooper();
        fragment = (SettingsFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void reopen() {
        // A fresh activity, so the values it shows must come from storage rather than from the old
        // objects.
        settings.pause().stop().destroy();
        open();
    }

    private View row(String key) {
        return Host.row(fragment, key);
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    /** Taps the preference's row, and returns the dialog it opens, if any. */
    private AlertDialog click(String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        View row = row(key);
        // performItemClick with the row's position and id takes the same path as a tap on the
        // list.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        // If the tap opened no dialog, this is whatever dialog was shown last, or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Flips the switch or box in the preference's row, as a tap on it does. */
    private Checkable toggle(String key) {
        // FloatIconLock and LeisurePackage rows carry a checkbox; all other rows carry a switch.
        View widget = row(key).findViewById("FloatIconLock".equals(key) || "LeisurePackage".equals(key)
                ? R.id.checkbox : R.id.switchWidget);
        widget.performClick();
        ShadowLooper.idleMainLooper();
        // Looks the widget up again after the looper has run, so the state comes from the row as
        // it is now.
        return (Checkable) row(key).findViewById(widget.getId());
    }

    /** The shown window whose root is of this class: the help tip's layout or the speed text. */
    private View window(Class<?> type) {
        for (View view : Host.windows()) {
            // An exact class match, so subclasses of the type are not returned.
            if (view.getClass() == type) {
                return view;
            }
        }
        return null;
    }

    private String size(long bytes) {
        return FileSizeFormatter.formatFileSize(app, bytes);
    }

    @Test
    public void openingShowsHelpOnceTheTitlesAndEveryPreference() {
        // Seeds the start day and a leisure window of 23:00 to 7:30, and loads them into
        // MonitorConfig before the screen opens.
        PreferenceUtils.putInt("StartDay", 5, app);
        PreferenceUtils.putInt("LeisureStartTimeH", 23, app);
        PreferenceUtils.putInt("LeisureStartTimeM", 0, app);
        PreferenceUtils.putInt("LeisureEndTimeH", 7, app);
        PreferenceUtils.putInt("LeisureEndTimeM", 30, app);
        MonitorConfig.getInstance().loadSettings(app);
        open();
        // The help tip's root is a LinearLayout, shown on the first open.
        View tip = window(android.widget.LinearLayout.class);
        assertEquals(app.getString(R.string.setting_help), ((TextView) tip.findViewById(R.id.inform_text)).getText().toString());
        // The first-run flag is cleared once the tip is shown, so reopening shows no tip.
        assertFalse(PreferenceUtils.getBoolean("SettingActivity_FirstRun", true, app));
        assertEquals(app.getString(R.string.setting_activity_title), settings.get().getActionBar().getTitle().toString());
        assertEquals(app.getString(R.string.setting_activity_subtitle), settings.get().getActionBar().getSubtitle().toString());
        for (String key : KEYS) {
            assertNotNull(key, row(key));
        }
        // The About summary ends with the manifest's versionName.
        assertTrue(pref("About").getSummary().toString().endsWith(VersionHelper.getVersionName(app)));
        assertEquals(app.getString(R.string.preference_startdate_caption, 5), pref("StartDate").getSummary().toString());
        assertEquals(app.getString(R.string.setting_fragment_leisure_start_end_time, 23, 0, 7, 30),
                pref("Leisure_StartEndTime").getSummary().toString());

        // Action code 0 is ACTION_DOWN, a tap that hides the tip.
        tip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        assertEquals(null, window(android.widget.LinearLayout.class));
        reopen();
        assertEquals(null, window(android.widget.LinearLayout.class));
    }

    @Test
    public void switchesShowStoreAndKeepTheirValueAndAVetoFlipsBack() {
        PreferenceUtils.putBoolean("FloatIconLock", true, app);
        open();
        // The stored true shows on the checkbox; BootOnStart has nothing stored and shows as on.
        assertTrue(((Checkable) row("FloatIconLock").findViewById(R.id.checkbox)).isChecked());
        assertTrue(((Checkable) row("BootOnStart").findViewById(R.id.switchWidget)).isChecked());

        ComponentName boot = new ComponentName(app, BootReceiver.class);
        // Turning BootOnStart off stores false and disables BootReceiver, so it no longer receives
        // the boot broadcast; turning it on enables it again.
        assertFalse(toggle("BootOnStart").isChecked());
        assertFalse(PreferenceUtils.getBoolean("BootOnStart", true, app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        assertTrue(toggle("BootOnStart").isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        assertTrue(toggle("Ip6tables").isChecked());
        assertTrue(PreferenceUtils.getBoolean("Ip6tables", false, app));

        // This listener vetoes every change: the click flips the widget, the veto leaves the
        // stored true, and the row shows checked again.
        pref("NetChangeNotify").setOnPreferenceChangeListener((preference, value) -> false);
        assertTrue(toggle("NetChangeNotify").isChecked());
        assertTrue(PreferenceUtils.getBoolean("NetChangeNotify", false, app));

        // Ip6tables, turned on above, and FloatIconLock, seeded at the start, are read back by a
        // new activity.
        reopen();
        assertTrue(((Checkable) row("Ip6tables").findViewById(R.id.switchWidget)).isChecked());
        assertTrue(((Checkable) row("FloatIconLock").findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void switchesActOnTheRunningService() {
        service = Host.startService();
        MonitorConfig config = MonitorConfig.getInstance();
        // the limits summary is built from the limits as the screen opens
        config.setLeisureLimit(app, 4096);
        open();
        // Each switch below is read back from the MonitorConfig singleton, not only from storage.
        toggle("ShowNotify");
        // ShowNotify starts on, so one toggle turns it off; AutoHideIcon starts off and
        // FloatIconAutoHide starts on.
        assertFalse(config.getShowNotify());
        toggle("AutoHideIcon");
        assertTrue(config.getAutoHideIcon());
        toggle("FloatIconAutoHide");
        assertFalse(config.getFloatIconAutoHide());

        toggle("FloatIcon");
        assertTrue(config.getFloatIcon());
        // Turning FloatIcon on adds the speed text window.
        View icon = window(TextView.class);
        assertNotNull(icon);
        toggle("FloatIconLock");
        // Locking the icon makes its window ignore touches.
        assertTrue((((WindowManager.LayoutParams) icon.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        toggle("FloatIcon");
        assertEquals(null, window(TextView.class));

        toggle("SetInternal");
        // SetInternal posts the notification with id 123.
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123));

        toggle("LeisurePackage");
        assertTrue(config.getLeisurePackage());
        // With the leisure package on, the limits summary gains the leisure limit of 4096 bytes
        // set before the screen opened.
        assertTrue(pref("MaxData").getSummary().toString().endsWith(app.getString(R.string.setting_fragment_leisure_limit, size(4096))));
    }

    @Test
    public void dataLimitStoresMegabytesAsBytesAndRejectsOtherText() {
        MonitorConfig config = MonitorConfig.getInstance();
        config.setWifiLimit(app, 1024);
        config.setLeisurePackage(true);
        open();
        // The summary lists the mobile, Wi-Fi and leisure limits in that order; 1024 bytes shows
        // as 1.02 kB.
        assertEquals("移动 0 B  WiFi 1.02 kB  闲时 0 B", pref("MaxData").getSummary().toString());
        AlertDialog dialog = click("MaxData");
        AutoCompleteTextView input = (AutoCompleteTextView) dialog.findViewById(R.id.input_edit);
        Spinner types = (Spinner) dialog.findViewById(R.id.input_spinner);
        // Six suggested figures and three limit types: 0 is mobile, 1 is Wi-Fi and 2 is leisure.
        assertEquals(6, input.getAdapter().getCount());
        assertEquals(3, types.getCount());
        input.setText("1.5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Input is in megabytes of 1048576 bytes: 1.5 * 1048576 = 1572864.
        assertEquals(1572864L, PreferenceUtils.getLong("MobileNormalLimit", 0, app));
        assertEquals(app.getString(R.string.preference_limit_set_mobile, "1.5"), ShadowToast.getTextOfLatestToast());

        dialog = click("MaxData");
        ((AutoCompleteTextView) dialog.findViewById(R.id.input_edit)).setText(".5");
        ((Spinner) dialog.findViewById(R.id.input_spinner)).setSelection(2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A leading point is accepted: .5 is 0.5 * 1048576 = 524288 bytes, stored as the leisure
        // limit.
        assertEquals(524288L, PreferenceUtils.getLong("MobileLeisureLimit", 0, app));
        // The summary formats bytes in its own units: 1572864 shows as 1.57 MB and 524288 as 524
        // kB.
        assertEquals("移动 1.57 MB  WiFi 1.02 kB  闲时 524 kB", pref("MaxData").getSummary().toString());

        // Empty text, a trailing point, a sign and an exponent are all rejected with a toast, and
        // the stored Wi-Fi limit stays unchanged.
        for (String text : new String[] { "", "5.", "-1", "1e3" }) {
            ShadowToast.reset();
            dialog = click("MaxData");
            ((AutoCompleteTextView) dialog.findViewById(R.id.input_edit)).setText(text);
            ((Spinner) dialog.findViewById(R.id.input_spinner)).setSelection(1);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(app.getString(R.string.preference_input_invalid), ShadowToast.getTextOfLatestToast());
            assertEquals(1024L, PreferenceUtils.getLong("WifiLimit", 0, app));
        }
    }

    @Test
    public void startDayPickerStoresTheDay() {
        open();
        AlertDialog dialog = click("StartDate");
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.picker_start);
        // The picker allows days 1 to 28.
        assertEquals(1, picker.getMinValue());
        assertEquals(28, picker.getMaxValue());
        picker.setValue(15);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(15, PreferenceUtils.getInt("StartDay", 1, app));
        // Choosing 15 stores it and updates both the summary and the toast.
        assertEquals(app.getString(R.string.preference_startdate_caption, 15), pref("StartDate").getSummary().toString());
        assertEquals(app.getString(R.string.preference_startdate_toast, 15), ShadowToast.getTextOfLatestToast());
        // it opens again on the stored day
        picker = (NumberPicker) click("StartDate").findViewById(R.id.picker_start);
        assertEquals(15, picker.getValue());
    }

    /**
     * One TimePicker serves both ends: btn1 takes its current time as the start and btn2 as the
     * end.
     */
    private AlertDialog pickLeisure(int[] start, int[] end) {
        AlertDialog dialog = click("Leisure_StartEndTime");
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.leisure_picker);
        picker.setCurrentHour(start[0]);
        picker.setCurrentMinute(start[1]);
        dialog.findViewById(R.id.leisure_btn1).performClick();
        picker.setCurrentHour(end[0]);
        picker.setCurrentMinute(end[1]);
        dialog.findViewById(R.id.leisure_btn2).performClick();
        return dialog;
    }

    @Test
    public void leisureTimeNeedsBothPicksAndTwoDifferentTimes() {
        MonitorConfig.getInstance().loadSettings(app);
        open();
        String summary = pref("Leisure_StartEndTime").getSummary().toString();
        // Pressing OK with no time picked stores nothing and keeps the summary.
        press(click("Leisure_StartEndTime"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, PreferenceUtils.getInt("LeisureStartTimeH", -1, app));
        assertEquals(summary, pref("Leisure_StartEndTime").getSummary().toString());

        // Equal start and end times are rejected with a toast, and nothing is stored.
        AlertDialog dialog = pickLeisure(new int[] { 7, 30 }, new int[] { 7, 30 });
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.preference_leisure_startend_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, PreferenceUtils.getInt("LeisureStartTimeH", -1, app));

        // A window that crosses midnight, 22:00 to 6:30, is accepted, and each button then shows
        // its picked time.
        dialog = pickLeisure(new int[] { 22, 0 }, new int[] { 6, 30 });
        assertEquals(app.getString(R.string.preference_leisure_startend_btn1, 22, 0),
                ((Button) dialog.findViewById(R.id.leisure_btn1)).getText().toString());
        assertEquals(app.getString(R.string.preference_leisure_startend_btn2, 6, 30),
                ((Button) dialog.findViewById(R.id.leisure_btn2)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(22, PreferenceUtils.getInt("LeisureStartTimeH", -1, app));
        // Hour and minute are stored under separate keys.
        assertEquals(30, PreferenceUtils.getInt("LeisureEndTimeM", -1, app));
        assertEquals(app.getString(R.string.setting_fragment_leisure_start_end_time, 22, 0, 6, 30),
                pref("Leisure_StartEndTime").getSummary().toString());
    }

    private TrafficItem month(int id) {
        // Row 0 is the upload row and row 1 is the download row.
        return Host.record(id, "Month");
    }

    /**
     * type is the spinner index: 0 is mobile, 1 is Wi-Fi and 2 is leisure.
     */
    private void adjust(String megabytes, int type) {
        AlertDialog dialog = click("AdjustUsed");
        ((AutoCompleteTextView) dialog.findViewById(R.id.input_edit)).setText(megabytes);
        ((Spinner) dialog.findViewById(R.id.input_spinner)).setSelection(type);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void adjustUsedRewritesTheMonthRecords() {
        // mobile, total and leisure columns of the upload and download rows
        Host.store("Month", new long[] { 100, 1000, 10 }, new long[] { 200, 3000, 20 });
        PreferenceUtils.putBoolean("LeisurePackage", true, app);
        service = Host.startService();
        open();

        // Mobile used of 1 MB: the figure goes wholly to the download row, and each total drops
        // its old mobile part, so upload 1000 - 100 = 900 and download 3000 - 200 + 1048576.
        adjust("1", 0);
        assertEquals(app.getString(R.string.preference_adjust_used_mobile, "1"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, month(0).getMobileBytes());
        assertEquals(900, month(0).getTotalBytes());
        assertEquals(1048576, month(1).getMobileBytes());
        assertEquals(1048576 + 2800, month(1).getTotalBytes());
        // An adjustment also posts the notification with id 123.
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123));

        // Wi-Fi used: each total becomes mobile + leisure, the download row's plus the figure
        adjust("2", 1);
        // Upload total is 0 + 10 = 10; download total is 1048576 + 20 + 2097152.
        assertEquals(10, month(0).getTotalBytes());
        assertEquals(2 * 1048576 + 1048576 + 20, month(1).getTotalBytes());

        // leisure used: the figure moves to the download row's leisure column
        adjust("0.5", 2);
        assertEquals(0, month(0).getLeisureBytes());
        assertEquals(524288, month(1).getLeisureBytes());
        assertEquals(0, month(0).getTotalBytes());
        // Each total swaps its old leisure for the new figure: upload 10 - 10 = 0, and the
        // download total loses 20 and gains 524288 on top of its 3 MB.
        assertEquals(524288 + 3 * 1048576 + 20 - 20, month(1).getTotalBytes());

        ShadowToast.reset();
        // Text that is not a number gets the same invalid-input toast as the limit dialog.
        adjust("x", 0);
        assertEquals(app.getString(R.string.preference_input_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatWindowPositionMovesWithinTheScreenSavesDefaultsAndGoesBack() {
        // With no service known, opening the position setting only shows a toast, and the latest
        // dialog is dismissed.
        Host.forgetService();
        open();
        click("FloatViewSet").dismiss();
        assertEquals(app.getString(R.string.preference_floatview_adjust_service_null), ShadowToast.getTextOfLatestToast());

        service = Host.startService();
        FloatIcon icon = MonitorService.getFloatIcon();
        AlertDialog dialog = click("FloatViewSet");
        SeekBar x = (SeekBar) dialog.findViewById(R.id.float_x);
        SeekBar y = (SeekBar) dialog.findViewById(R.id.float_y);
        // The icon follows the bars while the dialog is open, before any button is pressed.
        x.setProgress(70);
        y.setProgress(30);
        assertEquals(Arrays.asList(120, 4), Arrays.asList(icon.getPosition()[0], icon.getPosition()[1]));
        y.setProgress(60);
        assertEquals(14, icon.getPosition()[1]);
        // OK stores the icon's current position as floatx and floaty.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(120, PreferenceUtils.getInt("floatx", 0, app));
        assertEquals(14, PreferenceUtils.getInt("floaty", 0, app));

        dialog = click("FloatViewSet");
        ((SeekBar) dialog.findViewById(R.id.float_x)).setProgress(0);
        assertEquals(70, icon.getPosition()[0]);
        // Cancel puts the icon back where it was when the dialog opened, undoing the unsaved move.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(120, icon.getPosition()[0]);

        // The neutral button stores the default position, 100 and 5.
        press(click("FloatViewSet"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(100, PreferenceUtils.getInt("floatx", 0, app));
        assertEquals(5, PreferenceUtils.getInt("floaty", 0, app));
    }

    @Test
    public void exitServiceStopsOrStartsMonitoringAndSwitchesItsTexts() {
        PreferenceUtils.putBoolean("FloatIcon", true, app);
        // FloatIcon is on and the main screen is open, so the test can see that stopping removes
        // the floating window.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        service = Host.startService();
        app.setMonitoringEnabled(true);
        open();
        assertEquals(app.getString(R.string.pre_stop_service_info), pref("ExitService").getTitle().toString());

        // Stopping clears the monitoring flag, switches the title to the start text and stops
        // MonitorService; ManuallyShutDown is written asynchronously, hence the wait.
        press(click("ExitService"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.getMonitoringEnabled());
        assertEquals(app.getString(R.string.pre_start_service_info), pref("ExitService").getTitle().toString());
        waitUntil(() -> PreferenceUtils.getBoolean("ManuallyShutDown", false, app));
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(null, window(TextView.class));

        // Starting again sets the flag, clears ManuallyShutDown and brings back the stop text.
        press(click("ExitService"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.getMonitoringEnabled());
        assertFalse(PreferenceUtils.getBoolean("ManuallyShutDown", true, app));
        assertEquals(app.getString(R.string.pre_stop_service_info), pref("ExitService").getTitle().toString());

        app.setMonitoringEnabled(false);
        // On resume the title follows the flag, even when the flag was changed elsewhere.
        settings.pause().resume();
        assertEquals(app.getString(R.string.pre_start_service_info), pref("ExitService").getTitle().toString());
    }

    @Test
    public void bugReportShowsSendsAndClearsTheLog() throws Exception {
        open();
        // With no log file, the dialog title says there is none.
        assertEquals(app.getString(R.string.bug_log_not_exist), shadowOf(click("BugReport")).getTitle().toString());
        reopen();

        // The log is TrafficMonitor.log in external storage, and its text is shown unchanged.
        File log = new File(Environment.getExternalStorageDirectory(), "TrafficMonitor.log");
        Files.write(log.toPath(), "崩溃记录".getBytes(StandardCharsets.UTF_8));
        AlertDialog dialog = click("BugReport");
        TextView text = (TextView) shadowOf(dialog).getView();
        assertEquals("崩溃记录", text.getText().toString());
        // OK mails the log, with the bug title as subject and the file's text as body.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(R.string.email_bug_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("崩溃记录", mail.getStringExtra(Intent.EXTRA_TEXT));

        dialog = click("BugReport");
        text = (TextView) shadowOf(dialog).getView();
        // The neutral button deletes the file and empties the shown text.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(log.exists());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void guideShowsTheAssetPageAndItsButtonMails() {
        open();
        AlertDialog dialog = click("About");
        WebView page = (WebView) shadowOf(dialog).getView();
        // The dialog's WebView is loaded with the guide page's markup, checked by a text it
        // contains.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("流量监控使用指南"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // OK opens a composer on a bare mailto: URI with no address.
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void firewallResetClearsTheRulesAndFlushesIptables() throws Exception {
        // The test reads the shell commands that were run from the file named by the SU_LOG
        // environment variable; deleting it first means it exists only after a run.
        File su = new File(System.getenv("SU_LOG"));
        su.delete();
        IptablesStore rules = new IptablesStore(app);
        AppRegistry registry = new AppRegistry();
        // One app rule and one blacklisted site, each written and closed before the screen opens.
        registry.addApp(new MonitoredApp("浏览器", "com.example.browser", 10001, true, false));
        rules.saveAppTrafficList(registry);
        rules.close();
        WebsiteBlackListStore sites = new WebsiteBlackListStore(app);
        sites.replaceWebsites(Collections.singletonList("example.com"));
        sites.close();
        open();

        // Cancel keeps the rule and runs no command.
        press(click("InitIptables"), DialogInterface.BUTTON_NEGATIVE);
        IptablesStore check = new IptablesStore(app);
        assertEquals(1, check.loadAppTrafficList().size());
        assertFalse(su.exists());

        press(click("InitIptables"), DialogInterface.BUTTON_POSITIVE);
        // OK empties both stores; check is reused, so it reads the data as it is now.
        assertEquals(0, check.loadAppTrafficList().size());
        check.close();
        WebsiteBlackListStore checkSites = new WebsiteBlackListStore(app);
        assertTrue(checkSites.getWebsites().isEmpty());
        checkSites.close();
        // The commands run asynchronously, and the test waits for flush, delete-chains and
        // zero-counters in that order.
        waitUntil(() -> su.exists() && read(su).contains("iptables -F\niptables -X\niptables -Z\n"));
    }

    /**
     * Returns an empty string on a read error, so waitUntil keeps polling.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
