/*
 * Robolectric start-up check. The running Application must be the app's singleton, and a full
 * MainActivity setup must yield a custom action-bar tab view with the first tab marked and
 * MonthFragment as the first fragment.
 */
package cn.zalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;

import cn.zalrerix.activity.MainActivity;
import cn.zalrerix.settings.MonthFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartShowsMonthPageAndTabs() {
        // The manifest's Application has run its licence check, which fails without license.cer.
        TrafficMonitorApplication app = (TrafficMonitorApplication) RuntimeEnvironment.getApplication();
        assertSame(app, TrafficMonitorApplication.getInstance());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Runs work the activity posted during setup before the assertions.
        ShadowLooper.idleMainLooper();

        ActionBar bar = activity.getActionBar();
        // The tab view shows only when the custom-view display bit is set.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        View tabView = bar.getCustomView();
        assertNotNull(tabView.findViewById(R.id.tab_text_1));
        // scroll_1 is the marker that tab clicks move, so visible here means the first tab is
        // selected.
        assertEquals(View.VISIBLE, tabView.findViewById(R.id.scroll_1).getVisibility());
        assertTrue(activity.getFragmentManager().getFragments().get(0) instanceof MonthFragment);
    }
}
