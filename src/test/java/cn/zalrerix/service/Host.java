/*
 * Runs the app's own threads until their work is delivered and sets up the host the tests run on.
 * waitUntil and drain let work that MonitorService, its tasks and the activities post from other
 * threads arrive before a test checks results. startService, tick, finish and forgetService drive
 * the service and activity lifecycles. connect, install, store and record prepare or read the
 * network state, the installed packages and the traffic table, and windows, row and text find what
 * is on screen.
 */
package cn.zalrerix.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrerix.database.TrafficDataStore;
import cn.zalrerix.model.TrafficItem;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helpers: waiting on the app's own threads, a running MonitorService, shown rows. */
public final class Host {

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each round idles the main looper first, so results posted from background threads arrive
        // before the check. A condition that is already true returns at once, and one still false
        // after five seconds fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short pause lets the background threads make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates MonitorService and waits until both of its looper threads are ready. */
    public static ServiceController<MonitorService> startService() {
        // Only create runs; no start command is sent, so nothing ticks until tick is called.
        ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class).create();
        MonitorService service = controller.get();
        // The service's threads become ready some time after create, so these are polled rather
        // than read once.
        waitUntil(() -> MonitorService.isRunning() && service.dataHandler != null
                && TrafficStatsTask.getInstance() != null);
        return controller;
    }

    /**
     * Ends the activity. A page's update task may be in its round as the pause comes: its result
     * is shown before the page goes.
     */
    public static void finish(ActivityController<?> controller) {
        // Pausing first and then waiting 100 ms lets a round already under way post its result.
        controller.pause();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Delivers that result while the activity is still alive, before stop and destroy.
        ShadowLooper.idleMainLooper();
        controller.stop().destroy();
    }

    /** As in a process where MonitorService never ran: no floating window to adjust. */
    public static void forgetService() {
        MonitorService.floatIcon = null;
    }

    /** One alarm tick: the MONITOR start that PendingReceiver makes, run through both threads. */
    public static void tick(ServiceController<MonitorService> controller) {
        // Only the start command is sent here; the drains below wait for the work it sets off.
        controller.withIntent(new Intent("cn.zalrerix.action.MONITOR")).startCommand(0, 0);
        // The data thread is drained first, then the monitor thread twice. A message the monitor
        // thread handles during the first drain may post a follow-up behind that drain's marker,
        // and the second drain waits past it.
        drain(controller.get().dataHandler);
        drain(controller.get().monitorHandler);
        drain(controller.get().monitorHandler);
    }

    private static void drain(Handler handler) {
        // A Handler runs its messages in order, so once this posted count-down runs, everything
        // posted before it without delay has run too. Five seconds without it fails the test.
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        try {
            if (!done.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("timed out");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets what the host's ConnectivityManager reports for the mobile and Wi-Fi networks. */
    public static void connect(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types are set on every call, so one call fixes the whole reported state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Uses subtype 0 and marks the network available; the connected flag picks both the
        // detailed state and the coarse state.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Installs a package with this label, uid and requested permissions on the host. */
    public static PackageInfo install(String name, String label, int uid, String... permissions) {
        // nonLocalizedLabel gives the label without any resource lookup, and requestedPermissions
        // is what the screens check for INTERNET.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Writes a period's upload and download rows, each {mobile, total, leisure}. */
    public static void store(String period, long[] upload, long[] download) {
        TrafficDataStore store = new TrafficDataStore(RuntimeEnvironment.getApplication());
        // Row ids 0 and 1 hold upload and download, and each array is read in the order mobile,
        // total, leisure.
        store.updateRecord(new TrafficItem(0, "upload", upload[0], upload[1], upload[2]), period);
        store.updateRecord(new TrafficItem(1, "download", download[0], download[1], download[2]), period);
        store.close();
    }

    public static TrafficItem record(int id, String period) {
        // Each call opens its own store and closes it, so nothing stays open between calls.
        TrafficDataStore store = new TrafficDataStore(RuntimeEnvironment.getApplication());
        TrafficItem item = store.findRecord(id, period);
        store.close();
        return item;
    }

    /** The windows shown through the WindowManager: tips, the speed window, dialogs. */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow keeps every view added through this WindowManager.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The shown row of the preference with this key, or null when it is not on the screen. */
    public static View row(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The list has children only for shown rows, so child i is adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            // Rows that are not preferences, and preferences with another key, are passed over.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        // Assumes the view at this id is a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
