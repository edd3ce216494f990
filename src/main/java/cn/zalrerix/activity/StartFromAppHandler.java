/*
 * Shows a dialog offering to start monitoring, but only when monitoring is off and the weakly held
 * context is still there. OK broadcasts the start action through StartMonitorClickListener, and
 * Cancel just closes the dialog. Any exception from building or showing the dialog is swallowed.
 */
package cn.zalrerix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.zalrerix.R;
import cn.zalrerix.TrafficMonitorApplication;

import java.lang.ref.WeakReference;

public class StartFromAppHandler extends Handler {

    WeakReference contextRef;

    public StartFromAppHandler(Context context) {
        contextRef = new WeakReference(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!TrafficMonitorApplication.getInstance().getMonitoringEnabled() && contextRef.get() != null) {
            try {
                new AlertDialog.Builder((Context) contextRef.get())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.main_activity_start_from_app)
                        .setPositiveButton(R.string.ok, new StartMonitorClickListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            } catch (Exception e) {
            }
        }
    }
}
