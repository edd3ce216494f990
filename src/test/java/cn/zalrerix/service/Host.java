package cn.zalrerix.service;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: waiting on the app's own threads, a running MonitorService, shown rows. */
public final class Host {

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates MonitorService and waits until both of its looper threads are ready. */
    public static ServiceController<MonitorService> startService() {
        ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class).create();
        MonitorService service = controller.get();
        waitUntil(() -> MonitorService.isRunning() && service.dataHandler != null
                && TrafficStatsTask.getInstance() != null);
        return controller;
    }

    /** The shown row of the preference with this key, or null when it is not on the screen. */
    public static View row(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
