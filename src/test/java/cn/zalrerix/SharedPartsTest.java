/*
 * Robolectric tests that exercise shared parts of the app through their public calls: view
 * property helpers and a matrix-based view animation, the licence check run at application start,
 * the DES hex decoder, database creation and upgrades, the traffic record store, calendar-cycle
 * and clock-time rules, the speed-to-icon mapping, traffic record splitting and summing, and
 * per-network byte deltas. Each test builds its own objects from the shared application context.
 * Only the database test and its helpers touch the shared database file, and `old` deletes that
 * file before each rebuild.
 */
package cn.zalrerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.view.View;
import android.view.animation.Transformation;

import app.view.compat.ViewPropertyCompat;
import app.view.compat.animation.ViewPropertyAnimation;

import cn.zalrerix.broadcastreceiver.BootReceiver;
import cn.zalrerix.broadcastreceiver.PendingReceiver;
import cn.zalrerix.database.TrafficDataStore;
import cn.zalrerix.database.TrafficDbHelper;
import cn.zalrerix.license.DesCipher;
import cn.zalrerix.model.CalendarMonth;
import cn.zalrerix.model.TrafficCalculator;
import cn.zalrerix.model.TrafficItem;
import cn.zalrerix.model.TrafficRecord;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.service.Host;
import cn.zalrerix.service.SupportedNetworks;
import cn.zalrerix.util.TimeRange;
import cn.zalrerix.util.TrafficIconMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/**
 * Installs SupportedNetworks as a Robolectric shadow, so the network state set through
 * Host.connect is what computeDelta later sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SupportedNetworks.class)
public class SharedPartsTest {

    /**
     * The application Robolectric creates for each test; its onCreate has already run when a test
     * starts, which the licence test relies on.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void viewPropertyCompatActsOnTheViewAndTheLegacyAnimationAppliesItsValues() {
        View view = new View(app);
        ViewPropertyCompat.setAlpha(view, 0.5f);
        ViewPropertyCompat.setPivotX(view, 3);
        ViewPropertyCompat.setPivotY(view, 4);
        ViewPropertyCompat.setRotation(view, 10);
        ViewPropertyCompat.setRotationX(view, 20);
        ViewPropertyCompat.setRotationY(view, 30);
        ViewPropertyCompat.setScaleX(view, 2);
        ViewPropertyCompat.setScaleY(view, 3);
        ViewPropertyCompat.setTranslationX(view, 40);
        ViewPropertyCompat.setTranslationY(view, 50);
        // Pivots are set explicitly here because the helper's getters are compared below without
        // them.
        assertArrayEquals(new float[] { 0.5f, 3, 4, 10, 20, 30, 2, 3, 40, 50 }, new float[] { view.getAlpha(),
                view.getPivotX(), view.getPivotY(), view.getRotation(), view.getRotationX(), view.getRotationY(),
                view.getScaleX(), view.getScaleY(), view.getTranslationX(), view.getTranslationY() }, 0);
        // The compat getters must return exactly what the setters stored, with zero tolerance, so
        // no rounding may creep into either side.
        assertArrayEquals(new float[] { 0.5f, 10, 20, 30, 2, 3, 40, 50 }, new float[] { ViewPropertyCompat.getAlpha(view),
                ViewPropertyCompat.getRotation(view), ViewPropertyCompat.getRotationX(view),
                ViewPropertyCompat.getRotationY(view), ViewPropertyCompat.getScaleX(view), ViewPropertyCompat.getScaleY(view),
                ViewPropertyCompat.getTranslationX(view), ViewPropertyCompat.getTranslationY(view) }, 0);

        View legacy = new View(app);
        // The view is laid out at 100 by 100 so the animation has a centre of (50, 50) to scale
        // about.
        legacy.layout(0, 0, 100, 100);
        ViewPropertyAnimation animation = ViewPropertyAnimation.getInstance(legacy);
        animation.setAlpha(0.25f);
        animation.setScaleX(2);
        animation.setTranslationX(10);
        animation.setTranslationY(20);
        assertEquals(2, animation.getScaleX(), 0);
        // getInstance must hand back the same animation for the same view, otherwise the values
        // set above would be lost.
        assertEquals(animation, ViewPropertyAnimation.getInstance(legacy));
        Transformation t = new Transformation();
        // At time 0 the transformation carries the stored alpha and a matrix built from the stored
        // scale and translations.
        animation.getTransformation(0, t);
        assertEquals(0.25f, t.getAlpha(), 0);
        // scaled about the centre, then moved: x 50 stays 50, then +10; y 0 moves +20
        float[] point = { 50, 0 };
        t.getMatrix().mapPoints(point);
        assertArrayEquals(new float[] { 60, 20 }, point, 0.001f);
        // On the SDK Robolectric runs, the legacy path is reported as not needed.
        assertFalse(ViewPropertyAnimation.LEGACY_SDK);
    }

    @Test
    public void licenceCheckFailsWithoutALicenceAndStopsTheApp() throws Exception {
        // TrafficMonitorApplication.onCreate has run the check
        List<String> sent = new ArrayList<>();
        // Collects the action of every broadcast the application has sent since start.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("cn.zalrerix.action.STOP_MONITOR"));
        PackageManager pm = app.getPackageManager();
        // Both boot-related receivers must be switched off so the monitor cannot start again after
        // a failed check.
        for (Class<?> receiver : new Class<?>[] { BootReceiver.class, PendingReceiver.class }) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(app, receiver)));
        }
        // Robolectric records the kill instead of ending the test process, so the check can be
        // asserted here.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // DesCipher reads what a DES cipher with the same eight key bytes wrote, as hex
        byte[] key = Arrays.copyOf("secret-key".getBytes(), 8);
        // Arrays.copyOf keeps the first eight bytes of the ten-byte key string, since a DES key is
        // eight bytes; the plain "DES" name uses the provider's default mode and padding.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal("signature abc".getBytes())) {
            hex.append(String.format("%02x", b));
        }
        // DesCipher takes the full key string and must reach the same eight key bytes and cipher
        // settings to recover the text.
        assertEquals("signature abc", new DesCipher("secret-key").decryptHex(hex.toString()));
        // Two hex characters make one byte, so "0aff" gives 0x0a and 0xff, with the high byte read
        // as -1.
        assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, DesCipher.hexToBytes("0aff"));
    }

    /**
     * Lists the user tables in name order, so the result can be compared with a sorted list.
     */
    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Tables whose names start with "android" are left out, which drops the metadata table
        // Android adds on its own.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name not like 'android%' order by name", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /** A database as an older version left it: Month, Day and App, and the given other tables. */
    private SQLiteDatabase old(int version, String... more) {
        // Deleting first means each call builds the old layout from nothing, with no tables left
        // over from the last call.
        app.deleteDatabase("trafficdata.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("trafficdata.db"), null);
        for (String period : new String[] { "Month", "Day" }) {
            // Each period table gets a single upload row, so a count of 1 afterwards means the old
            // data was kept and 2 means it was rebuilt.
            db.execSQL("create table " + period + " (_id INTEGER primary key,type varchar(10),mobile INTEGER,total INTEGER,leisuremobile INTEGER)");
            db.execSQL("insert into " + period + " values (0,'upload',1,2,3)");
        }
        db.execSQL("create table App (packagename varchar(100),uid INTEGER,appname varchar(100),upload INTEGER,download INTEGER,icon BLOB)");
        for (String table : more) {
            db.execSQL("create table " + table + " (x INTEGER)");
        }
        // The stored version tells TrafficDbHelper which upgrade steps to run on the next open.
        db.setVersion(version);
        db.close();
        // Opening through the helper is what triggers its create or upgrade logic on the file just
        // written.
        return new TrafficDbHelper(app).getWritableDatabase();
    }

    /**
     * Counts the rows of one table; count(*) always yields one row, so moveToFirst needs no check.
     */
    private static long rows(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    @Test
    public void databaseIsCreatedWithItsRowsAndUpgradesAddWhatOlderVersionsLacked() {
        SQLiteDatabase db = new TrafficDbHelper(app).getWritableDatabase();
        // Expected table names in the sorted order that tables() returns.
        List<String> all = Arrays.asList("App", "Day", "DirectionalAppList", "Iptables", "Month", "WebSiteBlackList");
        assertEquals(all, tables(db));
        // A fresh Day table holds one upload row then one download row, and nothing else.
        Cursor types = db.rawQuery("select type from Day order by _id", null);
        assertTrue(types.moveToNext() && "upload".equals(types.getString(0)));
        assertTrue(types.moveToNext() && "download".equals(types.getString(0)) && !types.moveToNext());
        types.close();
        db.close();
        TrafficDataStore store = new TrafficDataStore(app);
        // Saving the same record twice adds it to the stored row each time: 5+5, 6+6 and 7+7 give
        // 10, 12 and 14.
        store.saveRecord(new TrafficItem(0, "upload", 5, 6, 7), "Month");
        store.saveRecord(new TrafficItem(0, "upload", 5, 6, 7), "Month");
        assertEquals(Arrays.asList(10L, 12L, 14L), values(store.findRecord(0, "Month")));
        // updateRecord replaces the stored values rather than adding to them.
        store.updateRecord(new TrafficItem(0, "upload", 1, 2, 3), "Month");
        assertEquals(Arrays.asList(1L, 2L, 3L), values(store.findRecord(0, "Month")));
        // Only _id 0 and 1 exist after creation, so _id 2 finds nothing and yields null.
        assertNull(store.findRecord(2, "Month"));
        store.close();

        // Versions 4, 5 and 6 each gain exactly the tables they lack and end with the full set.
        db = old(4);
        assertEquals(all, tables(db));
        db.close();
        db = old(5, "Iptables");
        assertEquals(all, tables(db));
        db.close();
        db = old(6, "Iptables", "WebSiteBlackList");
        assertEquals(all, tables(db));
        // The upgrade from version 6 keeps the old Month row instead of recreating the table.
        assertEquals(1, rows(db, "Month"));
        db.close();
        // versions 1 to 3, and an upgrade that fails on a table already there, start afresh
        db = old(2);
        assertEquals(all, tables(db));
        // Starting afresh gives two new rows in each of Month and Day, 2 + 2 = 4, and drops the
        // old single rows.
        assertEquals(4, rows(db, "Month") + rows(db, "Day"));
        db.close();
        // Version 5 normally gains WebSiteBlackList, but it already exists here, so the upgrade
        // fails and the database is rebuilt, leaving two new Month rows.
        db = old(5, "Iptables", "WebSiteBlackList");
        assertEquals(all, tables(db));
        assertEquals(2, rows(db, "Month"));
        db.close();
    }

    /**
     * Mobile, total and leisure byte counts, in that order, for easy comparison.
     */
    private static List<Long> values(TrafficItem item) {
        return Arrays.asList(item.getMobileBytes(), item.getTotalBytes(), item.getLeisureBytes());
    }

    /**
     * Sets the private year, month and day fields by reflection, so a CalendarMonth can stand for
     * any date rather than today.
     */
    private static CalendarMonth calendar(int year, int month, int day) throws Exception {
        CalendarMonth cm = new CalendarMonth();
        for (Object[] field : new Object[][] { { "year", year }, { "month", month }, { "day", day } }) {
            Field f = CalendarMonth.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(cm, field[1]);
        }
        return cm;
    }

    @Test
    public void calendarAndTimeRules() throws Exception {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        // When the cycle starts today, the cycle month is the current month.
        assertEquals(now.get(Calendar.MONTH), new CalendarMonth(today).getCycleMonth());
        // A start day still ahead means the cycle began in the previous month.
        assertEquals(now.get(Calendar.MONTH) - 1, new CalendarMonth(today + 1).getCycleMonth());

        // Months are zero-based as in Calendar, so 1 is February: 2000 is a leap year, 1900 is
        // not, 2024 is and 2023 is not; month 3 is April with 30 days.
        assertEquals(29, calendar(2000, 1, 1).getDaysInMonth());
        assertEquals(28, calendar(1900, 1, 1).getDaysInMonth());
        assertEquals(29, calendar(2024, 1, 1).getDaysInMonth());
        assertEquals(28, calendar(2023, 1, 1).getDaysInMonth());
        assertEquals(30, calendar(2023, 3, 1).getDaysInMonth());
        // Remaining days include today: January 31 leaves 1 and December 1 leaves 31.
        assertEquals(1, calendar(2023, 0, 31).getRemainingDays());
        assertEquals(31, calendar(2023, 11, 1).getRemainingDays());
        // A day past April's end still yields 1.
        assertEquals(1, calendar(2023, 3, 31).getRemainingDays());

        // Times are {hour, minute} pairs; equal times count as at-or-after, and the hour decides
        // before the minute.
        assertTrue(TimeRange.isAtOrAfter(new int[] { 9, 30 }, new int[] { 9, 30 }));
        assertFalse(TimeRange.isAtOrAfter(new int[] { 8, 59 }, new int[] { 9, 0 }));
        assertTrue(TimeRange.isAtOrAfter(new int[] { 10, 0 }, new int[] { 9, 59 }));
        assertFalse(TimeRange.isAtOrAfter(new int[] { 9, 29 }, new int[] { 9, 30 }));
    }

    @Test
    public void speedIconsFollowTheirThreeRanges() {
        // The icon ids in each range are consecutive, so results are checked as offsets from each
        // range's first id.
        int first = 0x7f020044;
        // A negative speed gives the first icon of the first range.
        assertEquals(first, TrafficIconMapper.getTrafficIcon(-100));
        // In the first range the offset follows the speed in KiB: 1536 bytes lands two steps on
        // and 999 KiB lands 999 steps on.
        assertEquals(first + 2, TrafficIconMapper.getTrafficIcon(1536));
        assertEquals(first + 999, TrafficIconMapper.getTrafficIcon(999 * 1024));
        assertEquals(R.drawable.wmb010, TrafficIconMapper.getTrafficIcon(1048000));
        // From 1 MiB on, the second range starts, and 1.5 MiB lands five steps past its first id.
        assertEquals(0x7f02042c, TrafficIconMapper.getTrafficIcon(1048576));
        assertEquals(0x7f02042c + 5, TrafficIconMapper.getTrafficIcon(1572864));
        // From 10 MiB on, the third range starts, and 98 MiB lands 88 steps past its first id.
        assertEquals(0x7f020486, TrafficIconMapper.getTrafficIcon(10485760));
        assertEquals(0x7f020486 + 88, TrafficIconMapper.getTrafficIcon(98L * 1048576));
        // 103809024 bytes is 99 MiB.
        assertEquals(R.drawable.wmb190, TrafficIconMapper.getTrafficIcon(103809024));
        assertEquals(R.drawable.traffic_icon_1189, 0x7f020486 + 99);
    }

    @Test
    public void trafficRecordsClampSplitAndMerge() {
        // Arguments are mobile upload, total upload, mobile download and total download; the
        // negative mobile download is stored as 0.
        TrafficRecord record = new TrafficRecord(4, 30, -7, 9);
        assertArrayEquals(new long[] { 0, 9 }, record.getDownloadBytes());
        // mobile, total and leisure columns: free time puts the mobile bytes in the leisure column
        assertEquals(Arrays.asList(4L, 30L, 0L), values(record.getEntry(0, false)));
        // With free time set, the 4 mobile bytes move to the leisure column and the mobile column
        // reads 0.
        assertEquals(Arrays.asList(0L, 30L, 4L), values(record.getEntry(0, true)));
        // Entry 1 is the download side: mobile 0 after clamping, total 9.
        assertEquals(Arrays.asList(0L, 9L, 0L), values(record.getEntry(1, false)));
        // Only entries 0 and 1 exist.
        assertNull(record.getEntry(2, false));

        TrafficSummary summary = new TrafficSummary();
        summary.setEntries(new TrafficItem[] { new TrafficItem(0, "upload", 1, 1, 1), new TrafficItem(0, "download", 1, 1, 1),
                new TrafficItem(0, "upload", 1, 1, 1), new TrafficItem(1, "download", 1, 1, 1) });
        // A null record adds nothing, so only the first update changes the slots.
        summary.update(record, true);
        summary.update(null, false);
        // Slot 0 takes the free-time upload entry: 1+0, 1+30, 1+4.
        assertEquals(Arrays.asList(1L, 31L, 5L), values(summary.getEntries()[0]));
        // a type 0 slot takes no type 1 entry
        assertEquals(Arrays.asList(1L, 1L, 1L), values(summary.getEntries()[1]));
        // Slot 2 takes the upload entry without free time: 1+4, 1+30, 1+0.
        assertEquals(Arrays.asList(5L, 31L, 1L), values(summary.getEntries()[2]));
        // Slot 3 takes the download entry: 1+0, 1+9, 1+0.
        assertEquals(Arrays.asList(1L, 10L, 1L), values(summary.getEntries()[3]));
        // a new summary's download slots take download entries
        summary = new TrafficSummary();
        summary.update(record, false);
        assertEquals(Arrays.asList(0L, 9L, 0L), values(summary.getEntries()[1]));
    }

    @Test
    public void deltasFollowTheConnectedNetworks() {
        // Counters are mobile upload, total upload, mobile download and total download, taken
        // before and after.
        TrafficCalculator before = new TrafficCalculator(100, 1000, 200, 2000);
        TrafficCalculator after = new TrafficCalculator(150, 1400, 180, 2600);
        Host.connect(true, true);
        // Differences are after minus before; mobile download 180 - 200 is negative and comes out
        // as 0.
        TrafficRecord delta = after.computeDelta(app, before);
        assertEquals(Arrays.asList(50L, 400L, 0L, 600L), Arrays.asList(delta.getMobileUpload(),
                delta.getTotalUpload(), delta.getMobileDownload(), delta.getTotalDownload()));
        // With only the second flag set, the whole total difference counts: 400 + 600 = 1000.
        Host.connect(false, true);
        assertEquals(1000, after.computeDelta(app, before).getTotal());
        // With only the first flag set, the totals fall back to the mobile differences, 50 up and
        // 0 down.
        Host.connect(true, false);
        delta = after.computeDelta(app, before);
        assertEquals(Arrays.asList(50L, 50L, 0L, 0L), Arrays.asList(delta.getMobileUpload(),
                delta.getTotalUpload(), delta.getMobileDownload(), delta.getTotalDownload()));
        // With neither flag set, no bytes are counted.
        Host.connect(false, false);
        assertEquals(0, after.computeDelta(app, before).getTotal());
    }
}
