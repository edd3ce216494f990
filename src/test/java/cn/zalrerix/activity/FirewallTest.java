/*
 * Tests the firewall screens, the rule builders, NetstatReader, AppRegistry and the stores against
 * two files named by the SU_LOG and SU_ANSWER environment variables. setUp writes a netstat
 * listing to the answer file, which the root command path returns as its output, and the tests
 * read the commands it ran from the log. openApps installs six packages, stores one app's flags
 * and waits for FireWallAppActivity's load and its root-check tip. The tests then click per-app
 * and select-all boxes, apply rules with and without root, edit the website blacklist and send a
 * boot broadcast. A checked box means the app is blocked on that network.
 */
package cn.zalrerix.activity;

import static cn.zalrerix.service.Host.install;
import static cn.zalrerix.service.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;
import cn.zalrerix.database.IptablesStore;
import cn.zalrerix.database.WebsiteBlackListStore;
import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.model.MonitoredApp;
import cn.zalrerix.service.Host;
import cn.zalrerix.util.firewall.Ip6RuleBuilder;
import cn.zalrerix.util.firewall.NetstatReader;
import cn.zalrerix.util.firewall.RuleBuilder;
import cn.zalrerix.widget.Mz3StateCheckBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class FirewallTest {

    /**
     * Both variables must be set. System.getenv returns null for a missing one, new File(null)
     * throws, and the whole class then fails to load.
     */
    private static final File SU_LOG = new File(System.getenv("SU_LOG"));
    private static final File SU_ANSWER = new File(System.getenv("SU_ANSWER"));
    /**
     * The two browser rows carry a PID/program column; the listening row has none.
     */
    private static final String NETSTAT = "Active Internet connections (servers and established)\n"
            + "Proto Recv-Q Send-Q Local Address Foreign Address State PID/Program name\n"
            + "tcp 0 0 10.0.0.2:40001 93.184.216.34:443 ESTABLISHED 321/com.example.browser\n"
            + "tcp 0 0 10.0.0.2:40002 93.184.216.35:80 TIME_WAIT 321/com.example.browser\n"
            + "tcp 0 0 0.0.0.0:8080 0.0.0.0:* LISTEN\n";

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends android.app.Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs anything still queued on the main thread before the files are reset.
        ShadowLooper.idleMainLooper();
        // Removing the log gives each test an empty record of root commands.
        SU_LOG.delete();
        Files.write(SU_ANSWER.toPath(), NETSTAT.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Without the answer file, root reads return no output, as
        // netstatReaderKeepsFullRowsAndTranslatesStates shows.
        SU_ANSWER.delete();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static String suLog() throws Exception {
        // Returns an empty string when no root command has run since the log was last deleted.
        return SU_LOG.exists() ? new String(Files.readAllBytes(SU_LOG.toPath()), StandardCharsets.UTF_8) : "";
    }

    private FireWallAppActivity openApps() {
        // Player and music share uid 10003, so a change to one reaches the other. Clock asks only
        // for CAMERA and notes asks for nothing, so neither is listed. The browser's duplicate
        // INTERNET still gives one row.
        install("com.example.browser", "新闻", 10001, Manifest.permission.INTERNET, Manifest.permission.INTERNET);
        install("com.example.map", "地图", 10002, Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        install("com.example.music", "音乐", 10003, Manifest.permission.INTERNET);
        install("com.example.player", "播放器", 10003, Manifest.permission.INTERNET);
        install("com.example.clock", "时钟", 10004, Manifest.permission.CAMERA);
        install("com.example.notes", "笔记", 10005);
        IptablesStore store = new IptablesStore(app);
        AppRegistry stored = new AppRegistry();
        // Stored as blocked on mobile and allowed on Wi-Fi, so the screen must show these flags
        // rather than the defaults.
        stored.addApp(new MonitoredApp("地图", "com.example.map", 10002, false, true));
        store.saveAppTrafficList(stored);
        store.close();
        controller = Robolectric.buildActivity(FireWallAppActivity.class).setup();
        FireWallAppActivity activity = (FireWallAppActivity) controller.get();
        // Taken right after setup while the load runs, so the wait can see it close.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // loaded, and the root check's tip shown
        waitUntil(() -> !loading.isShowing() && tip() != null);
        return activity;
    }

    private View tip() {
        // The tip is a window added through the WindowManager, not part of the activity's content,
        // so it is found by its text view.
        for (View view : Host.windows()) {
            if (view.findViewById(R.id.inform_text) != null) {
                return view;
            }
        }
        return null;
    }

    private View row(FireWallAppActivity activity, int index) {
        // The list's first child comes before the app rows, so app i is child i + 1.
        return ((ListView) shadowOf(activity).getContentView()).getChildAt(index + 1);
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.iptables_info)).getText().toString();
    }

    private static CompoundButton box(View row, int id) {
        return (CompoundButton) row.findViewById(id);
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void appListShowsInternetAppsByLabelWithStoredFlagsConnectionsAndNoRootTip() {
        FireWallAppActivity activity = openApps();
        ListView list = (ListView) shadowOf(activity).getContentView();
        // The count is four INTERNET apps plus that first entry.
        assertEquals(5, list.getAdapter().getCount());
        List<String> labels = new ArrayList<>();
        // Only the four app rows are read; the first child is skipped.
        for (int i = 0; i < 4; i++) {
            labels.add(label(row(activity, i)));
        }
        assertEquals(Arrays.asList("播放器", "地图", "新闻", "音乐"), labels);

        // The blocked network's label takes one highlight colour and the allowed network's label
        // takes the other.
        int light = app.getResources().getColor(R.color.mz_highlighted_text_light);
        int dark = app.getResources().getColor(R.color.mz_highlighted_text_dark);
        View map = row(activity, 1);
        assertTrue(box(map, R.id.check_mobile).isChecked());
        assertFalse(box(map, R.id.check_wifi).isChecked());
        assertEquals(light, color(map, R.id.iptables_3g_text));
        assertEquals(dark, color(map, R.id.iptables_wifi_text));
        View browser = row(activity, 2);
        // A package with no stored entry starts allowed on both networks, so both of its boxes are
        // clear.
        assertFalse(box(browser, R.id.check_mobile).isChecked());
        assertFalse(box(browser, R.id.check_wifi).isChecked());

        // Shown only under an app that has connections in the listing. The browser's two rows
        // match by package name; the map has none.
        View connections = browser.findViewById(R.id.netstat);
        assertEquals(View.VISIBLE, connections.getVisibility());
        TextView first = (TextView) ((android.view.ViewGroup) connections).getChildAt(0).findViewById(R.id.TextView02);
        TextView second = (TextView) ((android.view.ViewGroup) connections).getChildAt(1).findViewById(R.id.TextView02);
        // ESTABLISHED is shown translated, while TIME_WAIT is shown as it stands.
        assertEquals("已建立连接", first.getText().toString());
        assertEquals("TIME_WAIT", second.getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.netstat).getVisibility());

        // one app's mobile box is checked, the others' not: partial; no Wi-Fi box checked: unchecked
        Mz3StateCheckBox mobileAll = FireWallAppActivity.mobileSelectAll;
        // The partial state is shown through this thumb drawable. It is compared by constant state
        // because getDrawable can return a new object on each call.
        assertEquals(app.getResources().getDrawable(R.drawable.mz_switch_thumb).getConstantState(),
                mobileAll.getButtonDrawable().getConstantState());
        assertFalse(FireWallAppActivity.wifiSelectAll.isChecked());

        // No root was found, so the tip carries the no-root text.
        assertEquals(app.getString(R.string.noroot_info), ((TextView) tip().findViewById(R.id.inform_text)).getText().toString());
    }

    @Test
    public void aNewPackageWhoseNameIsPartOfAStoredOneGetsANewRow() {
        // The second package's name is the first's with its last letter removed, so a match by
        // prefix would pair it with the stored entry.
        install("com.google.android.gms", "服务", 10010, Manifest.permission.INTERNET);
        install("com.google.android.gm", "邮件", 10011, Manifest.permission.INTERNET);
        IptablesStore store = new IptablesStore(app);
        store.saveAppTrafficList(registry(new MonitoredApp("服务", "com.google.android.gms", 10010, false, false)));
        store.close();
        controller = Robolectric.buildActivity(FireWallAppActivity.class).setup();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());

        // Two app rows plus the first entry: the new package got its own row.
        assertEquals(3, ((ListView) shadowOf(controller.get()).getContentView()).getAdapter().getCount());
        MonitoredApp gms = FireWallAppActivity.appRegistry.getAppByPackage("com.google.android.gms");
        MonitoredApp gm = FireWallAppActivity.appRegistry.getAppByPackage("com.google.android.gm");
        // The stored package keeps its blocked flags, and the new one gets the allowed defaults.
        assertEquals(Arrays.asList(false, false, true, true),
                Arrays.asList(gms.isMobileAllowed(), gms.isWifiAllowed(), gm.isMobileAllowed(), gm.isWifiAllowed()));
    }

    @Test
    public void boxesChangeTheAppAndItsUidAndSelectAllSetsEveryApp() {
        FireWallAppActivity activity = openApps();
        AppRegistry registry = FireWallAppActivity.appRegistry;
        // Row 0 is the player, which shares uid 10003 with music.
        box(row(activity, 0), R.id.check_wifi).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(registry.getAppByPackage("com.example.player").isWifiAllowed());
        // Blocking by uid reaches the music app too, while the browser on another uid stays
        // untouched.
        assertFalse(registry.getAppByPackage("com.example.music").isWifiAllowed());
        assertTrue(registry.getAppByPackage("com.example.browser").isWifiAllowed());
        // Row 3, the music app, shows the change without its own box being clicked.
        assertTrue(box(row(activity, 3), R.id.check_wifi).isChecked());

        // With only some apps blocked, a click on the select-all box blocks Wi-Fi for every app.
        FireWallAppActivity.wifiSelectAll.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(registry.noneWifiAllowed());
        for (int i = 0; i < 4; i++) {
            assertTrue(box(row(activity, i), R.id.check_wifi).isChecked());
        }
        // Setting the box checked first makes the click turn it off, which allows every app on
        // mobile.
        FireWallAppActivity.mobileSelectAll.setChecked(true);
        FireWallAppActivity.mobileSelectAll.performClick();
        assertTrue(registry.allMobileAllowed());
    }

    private void apply(FireWallAppActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_apply_iptables);
        // The dialog must already be showing right after the click; the apply closes it when done,
        // and the wait below watches for that.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void applyingWithRootSavesAndRunsTheRulesAndWithoutRootDoesNothing() throws Exception {
        FireWallAppActivity activity = openApps();
        // With this preference on, the script also hooks the chain into ip6tables OUTPUT, which is
        // checked below.
        PreferenceUtils.putBoolean("Ip6tables", true, app);
        WebsiteBlackListStore sites = new WebsiteBlackListStore(app);
        sites.replaceWebsites(Collections.singletonList("example.com"));
        sites.close();
        // Clears whatever the load ran as root, so the log holds only what apply runs.
        SU_LOG.delete();

        apply(activity);
        // rooted is still false, so nothing naming the chains runs and the store keeps the single
        // entry openApps saved.
        assertFalse(suLog().contains("FlymeWall"));
        IptablesStore store = new IptablesStore(app);
        assertEquals(1, store.loadAppTrafficList().size());

        // rooted is a field the test sets directly, so the root check is not run again.
        activity.rooted = true;
        apply(activity);
        // Applying with root saves all four listed apps.
        assertEquals(4, store.loadAppTrafficList().size());
        store.close();
        String script = suLog();
        // The map, uid 10002, is blocked on mobile only and gets one per-app reject on the mobile
        // chain. The browser, allowed on both networks, gets no rule.
        assertTrue(script.contains("-A FlymeWall-mobile -m owner --uid-owner 10002 -j FlymeWall-reject\n"));
        assertFalse(script.contains("--uid-owner 10001"));
        // The blacklisted site is matched on TCP port 80 and written single-quoted.
        assertTrue(script.contains(" -A FlymeWall -p tcp -d 'example.com' --dport 80 -j FlymeWall-website\n"));
        assertTrue(script.contains("ip6tables -A OUTPUT -j FlymeWall\n"));
    }

    @Test
    public void websiteBlacklistAddsDeletesAndClearsTheStoredSites() throws Exception {
        WebsiteBlackListStore store = new WebsiteBlackListStore(app);
        store.replaceWebsites(new ArrayList<>(Arrays.asList("a.com", "b.com")));
        controller = Robolectric.buildActivity(FireWallWebSiteActivity.class).setup();
        FireWallWebSiteActivity activity = (FireWallWebSiteActivity) controller.get();
        ListView list = (ListView) shadowOf(activity).getContentView();
        // The count is one input row above the two stored sites.
        assertEquals(3, list.getCount());
        EditText input = (EditText) list.getChildAt(0).findViewById(R.id.block_website_edit_item);
        View add = list.getChildAt(0).findViewById(R.id.add_block_website_item);

        // An empty input adds nothing.
        add.performClick();
        assertEquals(3, list.getCount());
        input.setText("a.com");
        add.performClick();
        // A site already in the store is refused with a toast.
        assertEquals(app.getString(R.string.blockwebsite_activity_already_exist), ShadowToast.getTextOfLatestToast());
        input.setText("c.com");
        add.performClick();
        // A new site is saved behind a progress dialog, and the input is cleared afterwards.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(Arrays.asList("a.com", "b.com", "c.com"), store.getWebsites());
        assertEquals("", input.getText().toString());

        ShadowLooper.idleMainLooper();
        // Child 1 is the first stored site, a.com, because child 0 is the input row.
        list.getChildAt(1).findViewById(R.id.del_block_website_item).performClick();
        ProgressDialog deleting = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !deleting.isShowing());
        assertEquals(Arrays.asList("b.com", "c.com"), store.getWebsites());

        // Clearing empties the store before clickMenuItem returns, with no dialog to wait on.
        shadowOf(activity).clickMenuItem(R.id.action_clear_all_website);
        assertTrue(store.getWebsites().isEmpty());
        store.close();
    }

    @Test
    public void bootAppliesTheStoredRulesUnlessTurnedOff() throws Exception {
        IptablesStore store = new IptablesStore(app);
        AppRegistry stored = new AppRegistry();
        // The map is blocked on Wi-Fi, and as the only app it leaves no app allowed there, so the
        // boot rules carry one blanket Wi-Fi reject.
        stored.addApp(new MonitoredApp("地图", "com.example.map", 10002, true, false));
        store.saveAppTrafficList(stored);
        store.close();
        PreferenceUtils.putBoolean("IptablesOnBoot", false, app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Gives a background apply time to start, so a missing log means nothing ran, not that it
        // has not run yet.
        Thread.sleep(300);
        assertFalse(SU_LOG.exists());

        PreferenceUtils.putBoolean("IptablesOnBoot", true, app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // A failed read counts as not yet, and the wait tries again.
        waitUntil(() -> {
            try {
                return suLog().contains("-A FlymeWall-wifi -j FlymeWall-reject\n");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Builds a registry from the given apps in order.
     */
    private static AppRegistry registry(MonitoredApp... apps) {
        AppRegistry registry = new AppRegistry();
        for (MonitoredApp app : apps) {
            registry.addApp(app);
        }
        return registry;
    }

    @Test
    public void ruleBuilderBlocksPerAppOrWholeNetworksAndQuotesSites() {
        RuleBuilder builder = new RuleBuilder();
        String reject = " -j FlymeWall-reject\n";
        // No apps and no sites yield no rules at all.
        assertEquals("", builder.buildAll(new AppRegistry(), new ArrayList<String>()).toString());

        // no app allowed on mobile: one blanket reject there, per-app rules on Wi-Fi
        String rules = builder.buildAll(registry(new MonitoredApp("a", "a", 1, false, true),
                new MonitoredApp("b", "b", 2, false, false)), Collections.singletonList("a'b.com")).toString();
        // App a (uid 1) is allowed on Wi-Fi and blocked on mobile; b (uid 2) is blocked on both.
        assertTrue(rules.contains("-A FlymeWall-mobile" + reject));
        assertFalse(rules.contains("FlymeWall-mobile -m owner"));
        assertTrue(rules.contains("-A FlymeWall-wifi -m owner --uid-owner 2" + reject));
        // The trailing space keeps this from matching a uid that merely starts with 1.
        assertFalse(rules.contains("--uid-owner 1 "));
        // The quote inside the site is closed, escaped and reopened, the usual way to put a single
        // quote inside a single-quoted shell word.
        assertTrue(rules.contains("-d 'a'\\''b.com' --dport 80"));

        rules = builder.buildAll(registry(new MonitoredApp("a", "a", 1, false, false)), new ArrayList<String>()).toString();
        // One app blocked on both networks leaves no app allowed on either, so each network gets a
        // blanket reject and there are no per-app rules.
        assertTrue(rules.contains("-A FlymeWall-mobile" + reject) && rules.contains("-A FlymeWall-wifi" + reject));
        assertFalse(rules.contains("owner"));

        rules = builder.buildAll(registry(new MonitoredApp("a", "a", 1, true, true),
                new MonitoredApp("b", "b", 2, false, true)), new ArrayList<String>()).toString();
        // a is allowed everywhere and b is blocked only on mobile, so the whole output is the one
        // per-app mobile line, with no base rules from buildAll.
        assertEquals("/data/data/cn.zalrerix/files/iptables -A FlymeWall-mobile -m owner --uid-owner 2" + reject, rules);
        // The IPv6 base rules start by flushing.
        assertTrue(new Ip6RuleBuilder().baseRules().toString().startsWith("ip6tables -F\n"));
    }

    @Test
    public void netstatReaderKeepsFullRowsAndTranslatesStates() {
        List<?> rows = NetstatReader.readConnections(app);
        // The listening row lacks the program column and is dropped, leaving the two browser rows.
        assertEquals(2, rows.size());
        // Each row holds the foreign address, the state and the PID/program, in that order.
        assertEquals(Arrays.asList("93.184.216.34:443", "已建立连接", "321/com.example.browser"),
                Arrays.asList((String[]) rows.get(0)));
        assertEquals("TIME_WAIT", ((String[]) rows.get(1))[1]);
        SU_ANSWER.delete();
        // With no answer file, the reader returns an empty list, not an error.
        assertTrue(NetstatReader.readConnections(app).isEmpty());
    }

    @Test
    public void registryAndStoresRoundTrip() {
        AppRegistry registry = registry(new MonitoredApp("a", "x.a", 7, true, false),
                new MonitoredApp("b", "x.b", 7, true, true), new MonitoredApp("c", "x.c", 8, true, true));
        // a and b share uid 7. At the start all three apps are allowed on mobile, and only b and c
        // on Wi-Fi.
        assertTrue(registry.allMobileAllowed() && !registry.noneMobileAllowed());
        assertFalse(registry.allWifiAllowed() || registry.noneWifiAllowed());
        // This sets both uid-7 apps, so every app is now allowed on Wi-Fi.
        registry.setWifiAllowedByUid(7, true);
        assertTrue(registry.allWifiAllowed());
        // This blocks a and b on mobile, leaving only c allowed: neither all nor none.
        registry.setMobileAllowedByUid(7, false);
        assertFalse(registry.allMobileAllowed() || registry.noneMobileAllowed());
        // An empty registry counts as both all allowed and none allowed.
        assertTrue(new AppRegistry().noneMobileAllowed() && new AppRegistry().allMobileAllowed());

        IptablesStore store = new IptablesStore(app);
        store.saveAppTrafficList(registry);
        AppRegistry loaded = store.loadAppTrafficList();
        store.close();
        assertEquals(3, loaded.size());
        MonitoredApp a = loaded.getAppByPackage("x.a");
        // a comes back with the changes made above: blocked on mobile, allowed on Wi-Fi.
        assertEquals(Arrays.asList("a", 7, false, true), Arrays.asList(a.getLabel(), a.getUid(), a.isMobileAllowed(), a.isWifiAllowed()));
        assertTrue(loaded.getAppByPackage("x.c").isMobileAllowed());
    }
}
