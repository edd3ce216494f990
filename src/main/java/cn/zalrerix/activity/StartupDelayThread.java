/*
 * Waits 1.5 seconds after starting. Then, if the main activity is still resumed and skipCheck is
 * false, it sends an empty message so the handler can offer to start monitoring.
 */
package cn.zalrerix.activity;

import android.os.Message;

class StartupDelayThread extends Thread {

    final boolean skipCheck;
    final StartFromAppHandler handler;
    final MainActivity activity;

    StartupDelayThread(MainActivity activity, boolean skipCheck, StartFromAppHandler handler) {
        this.activity = activity;
        this.skipCheck = skipCheck;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500);
        } catch (Exception e) {
        }

        if (activity.isResumed && !skipCheck) {
            final Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
    }
}
