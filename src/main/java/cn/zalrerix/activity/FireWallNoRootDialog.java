/*
 * Floating tip shown when the device is not rooted; tapping the tip only hides it.
 */
package cn.zalrerix.activity;

import android.content.Context;

import cn.zalrerix.floatwindow.FloatTipWindow;

class FireWallNoRootDialog extends FloatTipWindow {
    final RootCheckHandler handler;
    FireWallNoRootDialog(RootCheckHandler handler, Context context) {
        super(context);
        this.handler = handler;
    }
    @Override
    public void onTipClick() {
        hide();
    }
}
