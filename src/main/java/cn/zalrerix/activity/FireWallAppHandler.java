/*
 * Receives the load thread's result on the thread that created this handler. It binds the static
 * adapter to the list view and sets each select-all box from the registry: checked when no app is
 * allowed, cleared when all are, partial otherwise. It shows an unsupported toast when msg.what is
 * 4321 and cancels the progress dialog. The list view, dialog and context are held weakly, so a
 * pending message does not keep them alive.
 */
package cn.zalrerix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import cn.zalrerix.R;

import java.lang.ref.WeakReference;

public class FireWallAppHandler extends Handler {

    private WeakReference dialogRef;
    private WeakReference contextRef;
    private WeakReference listViewRef;

    public FireWallAppHandler(
            Context context, ListView listView,
            ProgressDialog dialog) {
        listViewRef = new WeakReference(listView);
        dialogRef = new WeakReference(dialog);
        contextRef = new WeakReference(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (FireWallAppActivity.appRegistry != null) {
            ((ListView) listViewRef.get()).setAdapter(FireWallAppActivity.adapter);
            if (FireWallAppActivity.appRegistry.noneMobileAllowed()) {
                FireWallAppActivity.mobileSelectAll.setChecked(true);
            } else if (FireWallAppActivity.appRegistry.allMobileAllowed()) {
                FireWallAppActivity.mobileSelectAll.setChecked(false);
            } else {
                FireWallAppActivity.mobileSelectAll.setNotSelectAll(true);
            }
            if (FireWallAppActivity.appRegistry.noneWifiAllowed()) {
                FireWallAppActivity.wifiSelectAll.setChecked(true);
            } else if (FireWallAppActivity.appRegistry.allWifiAllowed()) {
                FireWallAppActivity.wifiSelectAll.setChecked(false);
            } else {
                FireWallAppActivity.wifiSelectAll.setNotSelectAll(true);
            }
        }

        // 4321 is the code the load thread sends when FirewallManager.isSupported() is false.
        if (msg.what == 4321) {
            final Context context = (Context) contextRef.get();
            if (context != null) {
                Toast.makeText(context, R.string.iptables_unsupport, Toast.LENGTH_LONG).show();
            }
        }

        // If the dialog is already gone the reference is null, and the exception from that is
        // caught and ignored.
        try {
            ((ProgressDialog) dialogRef.get()).cancel();
        } catch (Exception e) {
        }
        super.handleMessage(msg);
    }
}
