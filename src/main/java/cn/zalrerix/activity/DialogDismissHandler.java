package cn.zalrerix.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.zalrerix.database.WebsiteBlackListStore;
import cn.zalrerix.util.Logger;

import java.lang.ref.WeakReference;

/**
 * After the writer thread finishes, this closes the progress dialog and then the store.
 */
public class DialogDismissHandler extends Handler {

	private WeakReference dialogRef;
	private WebsiteBlackListStore db;
		
	public DialogDismissHandler(ProgressDialog dialog,
			WebsiteBlackListStore db) {
		dialogRef = new WeakReference(dialog);
		this.db = db;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			ProgressDialog dialog = (ProgressDialog) dialogRef.get();
			// The store is held strongly and closed even when the dialog is gone. Each failure is
			// only logged.
			if (dialog == null) throw new Exception("Dialog instance is null");
			dialog.cancel();
		} catch(Exception e) {
			Logger.error(e.toString());
		} finally {
			db.close();
		}
	}
}
