/*
 * Handler that cancels a progress dialog when any message arrives, holding the dialog only weakly
 * so the handler does not keep it reachable.
 */
package cn.zalrerix.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DialogDismissHandler extends Handler {
    private WeakReference dialogRef = null;

    public DialogDismissHandler(ProgressDialog dialog) {
        if(dialog != null) {
            this.dialogRef = new WeakReference(dialog);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        if(this.dialogRef != null) {
            // If the dialog has been collected, get() returns null and the resulting exception is
            // swallowed, so the message still reaches the default handling.
            try {
                ((ProgressDialog)this.dialogRef.get()).cancel();
            } catch (Exception e) {
                ;
            }
        }

        super.handleMessage(msg);
    }
}
