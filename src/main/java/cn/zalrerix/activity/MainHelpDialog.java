/*
 * Subclass of FloatTipWindow that overrides only the tap callback and keeps the MainActivity
 * passed to its constructor.
 */
package cn.zalrerix.activity;

import android.content.Context;

import cn.zalrerix.floatwindow.FloatTipWindow;

/**
 * Tip window whose only action on a tap is to hide itself.
 */
class MainHelpDialog extends FloatTipWindow {
    final MainActivity activity;
    MainHelpDialog(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    @Override
    public void onTipClick() {
        // Hiding is the whole reaction to a tap.
        hide();
    }
}
