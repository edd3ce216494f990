/*
 * Hosts the two-page main screen, a month view and a day view, in a JazzyViewPager. A custom
 * action bar view shows two tab icons and a subtitle that follow the selected page. onCreate
 * builds the views, registers SystemDialogReceiver, shows a help tip on the first run only, and
 * starts StartupDelayThread. onResume switches the action bar to the custom view and rebuilds the
 * pager adapter with the transition effect stored in preferences. The static instance field
 * exposes the running activity and is cleared in onDestroy, which also saves traffic data and ends
 * the process.
 */
package cn.zalrerix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.R;
import cn.zalrerix.TrafficMonitorApplication;
import cn.zalrerix.service.TrafficStatsTask;
import cn.zalrerix.settings.DayFragment;
import cn.zalrerix.settings.MonthFragment;
import cn.zalrerix.util.DebugTrigger;
import cn.zalrerix.widget.JazzyViewPager.JazzyViewPager;
import cn.zalrerix.widget.JazzyViewPager.TransitionEffect;

/**
 * 应用的主Activity.
 */
public class MainActivity
        extends
            Activity
        implements
            OnPageChangeListener {

    /** 自身. */
    private static MainActivity instance;

    /** 实际翻页viewPager. */
    JazzyViewPager viewPager;

    /** Fragment. */
    Fragment monthFragment = new MonthFragment();

    /** Fragment. */
    Fragment dayFragment = new DayFragment();

    /** 保存的状态栏显示. */
    private int savedDisplayOptions;

    /** ActionBar的CustomView. */
    private View tabView;

    /** ActionBar第一个选项. */
    private ImageView firstTabIcon;

    /** ActionBar第二个选项. */
    private ImageView secondTabIcon;

    /** ActionBar Home的Icon. */
    private ImageView homeIcon;

    /** ActionBar 副标题. */
    private TextView subtitleView;

    /** Activity 是否正在前台显示. */
    boolean isResumed;

    /**
     * 获取自身实例.
     * 
     * @return 自身实例
     */
    public static MainActivity getInstance() {
        // Returns null before onCreate runs and after onDestroy has cleared it.
        return instance;
    }

    /**
     * 设置页面切换的动画样式.
     * 
     * @param effect 页面切换的动画样式
     */
    @SuppressWarnings("deprecation")
    private void applyTransitionEffect(TransitionEffect effect) {
        // The adapter is replaced whenever the effect is set, which onResume does on every resume.
        // The new adapter hands back the same two fragment fields rather than new fragments.
        viewPager.setTransitionEffect(effect);
        viewPager.setAdapter(new MainPagerAdapter(this, getFragmentManager()));
    }

    /**
     * 更换ActionBar的标题图标颜色.
     * 
     * @param position 当前Fragment的位置
     */
    private void updateTabIcons(int position) {
        // The icons exist only after onCreate has inflated the tab view; before that, this call
        // does nothing.
        if ((firstTabIcon == null) || (secondTabIcon == null)) {
            return;
        }
        // Position 0 shows only the first icon and position 1 only the second; any other value
        // hides both.
        firstTabIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        secondTabIcon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 更新副标题.
     * 
     * @param position 当前ViewPager的Fragment的位置
     */
    private void updateSubtitle(int position) {
        // Positions other than 0 and 1 leave the subtitle unchanged.
        switch (position) {
            case 0: {
                subtitleView.setText(R.string.action_bar_month_view);
                break;
            }
            case 1: {
                subtitleView.setText(R.string.action_bar_day_view);
                break;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabIcons(position);
        // 更新副标题
        updateSubtitle(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @SuppressWarnings("javadoc")
    public void setResumed(boolean resumed) {
        this.isResumed = resumed;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getInstance already works for anything started later in onCreate.
        instance = this;
        // 注册广播
        SystemDialogReceiver receiver = new SystemDialogReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter);
        // 切换至可以切换的ActionBar
        this.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        // 准备JazzyViewPager
        setContentView(R.layout.main_content);
        viewPager = (JazzyViewPager) this.findViewById(R.id.frag_pager);
        viewPager.setOnPageChangeListener(this);
        // Leaves 8 pixels between pages and fills the gap with the platform's bright horizontal
        // divider.
        viewPager.setPageMargin(8);
        viewPager.setPageMarginDrawable(android.R.drawable.divider_horizontal_bright);
        tabView = LayoutInflater.from(this).inflate(R.layout.main_tab_view, null);
        // The custom view is attached here but only becomes visible once onResume turns on
        // DISPLAY_SHOW_CUSTOM.
        getActionBar().setCustomView(tabView);
        firstTabIcon = (ImageView) tabView.findViewById(R.id.scroll_1);
        secondTabIcon = (ImageView) tabView.findViewById(R.id.scroll_2);
        homeIcon = (ImageView) tabView.findViewById(R.id.action_home);
        homeIcon.setImageResource(R.drawable.ic_launcher);
        subtitleView = (TextView) tabView.findViewById(R.id.action_bar_subtitle);
        subtitleView.setText(R.string.action_bar_month_view);
        // The preference defaults to true, so the help tip shows on the first launch. Writing
        // false afterwards stops it from showing again.
        boolean isFirstRun = PreferenceUtils.getBoolean("MainActivity_FirstRun", true, this);
        if (isFirstRun) {
            MainHelpDialog dialog = new MainHelpDialog(this, this);
            dialog.showRes(R.string.help_title, R.string.main_help);
            PreferenceUtils.putBoolean("MainActivity_FirstRun", false, this);
        }
        // 设置TabView显示
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        // The handler is created on the main thread for StartupDelayThread to post to, and the
        // thread is also told whether this is the first run.
        StartFromAppHandler startFromAppHandler = new StartFromAppHandler(this);
        // 启动后台线程
        new StartupDelayThread(this, isFirstRun, startFromAppHandler).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_list_menu, menu);
        // The debug item from the menu resource is hidden on creation.
        menu.findItem(R.id.action_bug).setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification is switched off, traffic stats are saved if the task exists, and
        // instance is cleared; only then is the process killed. Saving must come before
        // killProcess, or any unsaved counts are lost with the process.
        TrafficMonitorApplication.getInstance().setNotificationEnabled(false);
        System.gc();
        // 保存TrafficStatsTask
        if (TrafficStatsTask.getInstance() != null) {
            TrafficStatsTask.getInstance().saveAndFlush();
        }
        instance = null;
        System.runFinalization();
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_appinfo: {
                Intent appInfoIntent = new Intent(this, AppInfoActivity.class);
                startActivity(appInfoIntent);
                break;
            }
            case R.id.action_iptables: {
                Intent iptablesIntent = new Intent(this, FireWallAppActivity.class);
                startActivity(iptablesIntent);
                break;
            }
            case R.id.action_settings: {
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            }
            case R.id.action_bug: {
                DebugTrigger.triggerDebugException();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        final ActionBar bar = this.getActionBar();
        // 保存设置
        this.savedDisplayOptions = bar.getDisplayOptions();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                savedDisplayOptions | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The effect name is read with "Standard" as the default. It must exactly match a
        // TransitionEffect constant name, or valueOf throws.
        isResumed = true;
        // 设置动画
        applyTransitionEffect(TransitionEffect.valueOf(PreferenceUtils.getString("TransitionEffect",
                "Standard", this)));
        // The icons are set from the current page here, because onPageSelected runs only when the
        // page changes.
        updateTabIcons(viewPager.getCurrentItem());
    }

    @Override
    public void onStop() {
        super.onStop();
        // isResumed is cleared on stop rather than on pause, so it stays true while the screen is
        // only partly covered.
        this.setResumed(false);
        System.gc();
    }

    /**
     * Tab的点击事件.
     * 
     * @param view 点击时候的View
     */
    public void onTabClick(View view) {
        // tab_text_1 scrolls smoothly to position 0, the month fragment, and tab_text_2 to
        // position 1, the day fragment; any other view does nothing.
        switch (view.getId()) {
            case R.id.tab_text_1:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_text_2:
                viewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }
}
