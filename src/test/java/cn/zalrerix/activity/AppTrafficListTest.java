/*
 * Checks the per-app traffic screen on a fixed host. A shadow of TrafficStats serves each uid's
 * upload and download counters from a table that install fills. Host.install adds the packages
 * with their requested permissions. open installs four apps, starts AppInfoActivity and waits for
 * its background load, and the tests then read rows, re-sort through the menu, tap rows and call
 * AppTrafficInfo.refresh directly. The tall screen set in the qualifiers lets every row be laid
 * out, so getChildAt reaches each one.
 */
package cn.zalrerix.activity;

import static cn.zalrerix.service.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrerix.R;
import cn.zalrerix.service.Host;
import cn.zalrerix.model.AppTrafficInfo;
import cn.zalrerix.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp", shadows = AppTrafficListTest.UidCounters.class)
public class AppTrafficListTest {

    /** The host's per-app counters, as a device keeps them: {tx, rx} by uid, -1 where unknown. */
    @Implements(TrafficStats.class)
    public static class UidCounters extends ShadowTrafficStats {
        /**
         * The map is static, so its entries outlive a single test. install overwrites a uid's
         * entry, and a uid with no entry reads as -1 from both counters.
         */
        static final Map<Integer, long[]> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : -1;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by the tests that start the activity; tearDown ends the activity only when one was
     * built.
     */
    private ActivityController<AppInfoActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The counters are recorded before the package exists, so the activity sees them on its first
     * read.
     */
    private PackageInfo install(String name, String label, int uid, long tx, long rx, String... permissions) {
        UidCounters.BYTES.put(uid, new long[] { tx, rx });
        return Host.install(name, label, uid, permissions);
    }

    private ListView open() {
        // The clock app asks only for CAMERA and is missing from every expected list even though
        // its total of 10000 bytes is the highest, so only INTERNET apps are listed. The news app
        // asks for INTERNET twice and still gets one row.
        install("com.example.news", "新闻", 10001, 300, 100, Manifest.permission.INTERNET, Manifest.permission.INTERNET);
        install("com.example.map", "地图", 10004, 50, 900, Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        install("com.example.music", "音乐", 10002, 700, 10, Manifest.permission.INTERNET);
        install("com.example.clock", "时钟", 10003, 5000, 5000, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(AppInfoActivity.class).setup();
        // The dialog is taken right after setup, while the load is still running, so the wait
        // below can watch it close.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) shadowOf(controller.get()).getContentView();
        // Waiting on the adapter as well means the returned list already holds its rows.
        waitUntil(() -> !loading.isShowing() && list.getAdapter() != null);
        return list;
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter's items, not the drawn rows, so the order checked is the data's
            // order.
            labels.add(((AppTrafficInfo) list.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsInternetAppsWithTheirTrafficHighestTotalFirst() {
        ListView list = open();
        // The totals are map 50 + 900 = 950, music 700 + 10 = 710 and news 300 + 100 = 400, so
        // highest first gives this order.
        assertEquals(Arrays.asList("地图", "音乐", "新闻"), labels(list));
        View row = list.getChildAt(0);
        assertEquals("地图", text(row, R.id.app_name_uid));
        // The expected texts use the same string resources and formatter as the activity, so the
        // check does not depend on how sizes are worded.
        assertEquals(app.getString(R.string.appinfo_activity_traffic_data_upload, FileSizeFormatter.formatFileSize(app, 50)),
                text(row, R.id.app_traffic_data_u));
        assertEquals(app.getString(R.string.appinfo_activity_traffic_data_download, FileSizeFormatter.formatFileSize(app, 900)),
                text(row, R.id.app_traffic_data_d));
        assertEquals(app.getString(R.string.appinfo_activity_traffic_data_total, FileSizeFormatter.formatFileSize(app, 950)),
                text(row, R.id.app_traffic_data_t));
        assertEquals(app.getString(R.string.appinfo_activity_subtitle), controller.get().getActionBar().getSubtitle().toString());
    }

    @Test
    public void menuSortsByDownloadUploadTotalUidAndName() {
        ListView list = open();
        int[] items = { R.id.action_sortbydownload, R.id.action_sortbyupload, R.id.action_sortbyuid,
                R.id.action_sortbypinyin, R.id.action_sortbytotal };
        // Worked from open's table: download 900, 100, 10; upload 700, 300, 50; uid 10001, 10002,
        // 10004 in ascending order; pinyin di, xin, yin; then total as in the first test, which
        // shows that a later sort replaces the earlier one.
        List<List<String>> orders = Arrays.asList(Arrays.asList("地图", "新闻", "音乐"), Arrays.asList("音乐", "新闻", "地图"),
                Arrays.asList("新闻", "音乐", "地图"), Arrays.asList("地图", "新闻", "音乐"), Arrays.asList("地图", "音乐", "新闻"));
        for (int i = 0; i < items.length; i++) {
            shadowOf(controller.get()).clickMenuItem(items[i]);
            assertEquals(orders.get(i), labels(list));
        }
    }

    @Test
    public void tappingARowOpensItsApplicationDetails() {
        // Its total of 2 bytes puts it last under the default sort by total.
        install("null", "空", 10009, 1, 1, Manifest.permission.INTERNET);
        ListView list = open();
        // Row 0 is the map app, which has the highest total.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.map", details.getDataString());

        int last = list.getAdapter().getCount() - 1;
        assertEquals("空", labels(list).get(last));
        list.performItemClick(list.getChildAt(last), last, last);
        // For the row whose package name is the string "null", the activity starts nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void negativeCountersReadZeroAndNoPositiveCounterKeepsTheLastValues() {
        // No permissions are needed here, because AppTrafficInfo is built straight from the
        // PackageInfo.
        PackageInfo info = install("com.example.news", "新闻", 10001, -1, 500);
        AppTrafficInfo news = new AppTrafficInfo(app, info);
        // A negative counter reads as 0.
        assertEquals(0, news.getTxBytes());
        assertEquals(500, news.getRxBytes());
        // Neither counter is positive, so refresh keeps the earlier 0 and 500 and the total stays
        // 500.
        UidCounters.BYTES.put(10001, new long[] { 0, -1 });
        news.refresh(app, info);
        assertEquals(500, news.getTotalBytes());
        // With one counter positive, both values are replaced, the zero included: 7 + 0 = 7.
        UidCounters.BYTES.put(10001, new long[] { 7, 0 });
        news.refresh(app, info);
        assertEquals(7, news.getTotalBytes());
        ShadowLooper.idleMainLooper();
    }
}
