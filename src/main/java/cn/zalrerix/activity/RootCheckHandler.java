/*
 * Handler that, whenever a message arrives, shows the no-root floating tip if activity.rooted is
 * false; with root it only makes the base Handler call.
 */
package cn.zalrerix.activity;

import android.os.Handler;
import android.os.Message;

import cn.zalrerix.R;

public class RootCheckHandler extends Handler {

    final FireWallAppActivity activity;

    public RootCheckHandler(FireWallAppActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.rooted) {
            new FireWallNoRootDialog(this, activity).showRes(R.string.noroot_title, R.string.noroot_info);
        }
        super.handleMessage(msg);
    }
}
