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
	private WeakReference dbRef;
		
	public DialogDismissHandler(ProgressDialog dialog,
			WebsiteBlackListStore db) {
		dialogRef = new WeakReference(dialog);
		dbRef = new WeakReference(db);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			ProgressDialog dialog = (ProgressDialog) dialogRef.get();
			WebsiteBlackListStore db = (WebsiteBlackListStore) dbRef.get();
			// If the dialog is missing, the store is not closed either. Each failure is only
			// logged.
			if (dialog == null) throw new Exception("Dialog instance is null");
			((ProgressDialog) dialogRef.get()).cancel();
			if (db == null) throw new Exception("DB access is null");
			db.close();
		} catch(Exception e) {
			Logger.error(e.toString());
		}
	}
}
