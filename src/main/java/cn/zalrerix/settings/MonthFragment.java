/*
 * Shows the month's traffic in twelve rows, three limit categories and a sum category, loaded from
 * four preference screens. A MonthUpdateTask started in onCreate polls the monitor service every
 * second and writes into these views. onPause and onResume pause and resume the task, and
 * onDestroy cancels and stops it. The leisure-package flag, read once at creation, decides how
 * many rows and categories the task fills.
 */
package cn.zalrerix.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;
import cn.zalrerix.preference.TrafficCategory;
import cn.zalrerix.preference.TrafficInfoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonthFragment extends PreferenceFragment {
    Context context = null;
    /**
     * Indexed like monthKeys and the task's slots: 0-2 mobile, 3-5 wifi, 6-8 total, 9-11 leisure.
     */
    TrafficInfoView[] monthViews = new TrafficInfoView[12];
    /**
     * Indexed like categoryKeys and the task's limitValues: normal mobile, wifi and leisure
     * limits.
     */
    TrafficCategory[] categories = new TrafficCategory[3];
    TrafficCategory monthSumCategory = null;

    /**
     * Read only in onCreate, so the task keeps this value even if onResume later sees a different
     * preference.
     */
    boolean leisurePackage;
    /**
     * Static so the task can read the keys through the class; every onCreate overwrites them.
     */
    static String[] monthKeys = null;
    static String[] categoryKeys = null;

    private MonthUpdateTask updateTask;

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        monthKeys = context.getResources().getStringArray(R.array.month_key);
        categoryKeys = context.getResources().getStringArray(R.array.category_key);
        leisurePackage = PreferenceUtils.getBoolean("LeisurePackage", false, context);
        addPreferencesFromResource(R.xml.monthmobilenormal);
        addPreferencesFromResource(R.xml.monthmobileleisure);
        addPreferencesFromResource(R.xml.monthwifi);
        addPreferencesFromResource(R.xml.monthsum);
        for (int i = 0; i < 12; i++) {
            monthViews[i] = (TrafficInfoView) findPreference(monthKeys[i]);
        }
        for (int i = 0; i < 3; i++) {
            categories[i] = (TrafficCategory) findPreference(categoryKeys[i]);
        }
        monthSumCategory = (TrafficCategory) findPreference("MonthSumCategory");

        updateTask = new MonthUpdateTask(this);
        updateTask.executeOnExecutor(executor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) marks the task cancelled, so onPostExecute is not called, and may interrupt
        // its sleep. stop() is what ends the loop.
        updateTask.cancel(true);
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
        // Rechecked on every resume. When the package is off, the leisure category leaves the
        // screen, and the task never writes to it because it stops at index 1.
        if (PreferenceUtils.getBoolean("LeisurePackage", false, context) == false) {
            if (categories[2] != null) {
                Preference leisure_limit_preference = categories[2];
                getPreferenceScreen().removePreference(leisure_limit_preference);
            }
        }
    }

}
