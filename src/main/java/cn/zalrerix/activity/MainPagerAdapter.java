/*
 * Supplies the main pager's two pages from the Fragment fields held by MainActivity, reusing them
 * rather than creating new ones. Position 0 is the month fragment and 1 the day fragment; any
 * other position falls back to the month fragment.
 */
package cn.zalrerix.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

class MainPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    final MainActivity activity;

    /**
     * MainPager里面的Adapter.
     * 
     * @param fm 做成Fragment的管理器
     */
    public MainPagerAdapter(MainActivity activity,FragmentManager fm) {
        super(fm);
        this.activity=activity;
    }

    @Override
    public Fragment getItem(int arg0) {
        // 重复使用Fragment实例
        switch (arg0) {
            case 0:
                return activity.monthFragment;
            case 1:
                return activity.dayFragment;
        }
        return activity.monthFragment;
    }

    @Override
    public int getCount() {
        // 总共Fragment数量
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class adds or reattaches the fragment first, and the result is then registered
        // with the pager under the same position.
        Object obj = super.instantiateItem(container, position);
        // 让ViewPager记录该位置的对象
        activity.viewPager.setObjectForPosition(obj, position);
        return obj;
    }
}
