/*
 * Shows today's traffic. It loads three preference screens, binds nine traffic rows and the mobile
 * category, then starts a DayUpdateTask that polls the monitor service every second and writes
 * into those views. The fragment's lifecycle drives the task: pause and resume turn the reading on
 * and off, and destroy ends the loop.
 */
package cn.zalrerix.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import cn.zalrerix.R;
import cn.zalrerix.model.CalendarMonth;
import cn.zalrerix.preference.TrafficCategory2;
import cn.zalrerix.preference.TrafficInfoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DayFragment extends PreferenceFragment {
    Context context = null;
    /**
     * Nine rows, indexed like dayKeys and the task's value slots: 0-2 mobile, 3-5 wifi, 6-8 total.
     */
    TrafficInfoView[] dayViews = new TrafficInfoView[9];

    /**
     * Days left in the month, used by the task to spread the remaining mobile allowance; it stays
     * 30 until onCreate replaces it.
     */
    int remainingDays = 30;
    static String[] dayKeys = null;
    TrafficCategory2 mobileCategory = null;

    private DayUpdateTask updateTask;
    /**
     * Static and single-threaded, so tasks from every DayFragment run one at a time. A new
     * fragment's task starts only after the previous loop has seen stop().
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        CalendarMonth cm = new CalendarMonth();
        remainingDays = cm.getRemainingDays();
        dayKeys = context.getResources().getStringArray(R.array.day_key);
        addPreferencesFromResource(R.xml.daymobile);
        addPreferencesFromResource(R.xml.daywifi);
        addPreferencesFromResource(R.xml.daysum);

        // Must follow all three addPreferencesFromResource calls, or the rows are not yet on the
        // screen.
        for (int i = 0; i < 9; i++) {
            dayViews[i] = (TrafficInfoView) findPreference(dayKeys[i]);
        }
        mobileCategory = (TrafficCategory2) findPreference("DayMobileCategory");

        updateTask = new DayUpdateTask(this);
        updateTask.executeOnExecutor(executor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() only sets a flag, and the loop exits after its current sleep of up to one second.
        updateTask.stop();
        updateTask = null;
        context = null;
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateTask.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTask.resume();
    }

}
