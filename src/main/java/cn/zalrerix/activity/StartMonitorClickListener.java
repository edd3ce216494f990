/*
 * OK-button listener for the start-monitoring dialog. It sends the START_MONITOR broadcast through
 * the context the handler holds weakly, which is read again at click time.
 */
package cn.zalrerix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class StartMonitorClickListener implements DialogInterface.OnClickListener {

    final StartFromAppHandler handler;

    StartMonitorClickListener(StartFromAppHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Context) handler.contextRef.get()).sendBroadcast(new Intent("cn.zalrerix.action.START_MONITOR"));
    }
}
