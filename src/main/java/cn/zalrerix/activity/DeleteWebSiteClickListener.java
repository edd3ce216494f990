/*
 * Delete-button handler for one block-list row. It shows a non-cancelable progress dialog, removes
 * the row's entry from the adapter, and then starts DeleteWebSiteThread to save
 * activity.blockedSites to the store. The DialogDismissHandler cancels the dialog and closes the
 * store once that thread reports back.
 */
package cn.zalrerix.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;

import cn.zalrerix.R;
import cn.zalrerix.database.WebsiteBlackListStore;

class DeleteWebSiteClickListener implements OnClickListener {

    final int position;
    final BlockWebSiteAdapter adapter;

    DeleteWebSiteClickListener(BlockWebSiteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WebsiteBlackListStore db = new WebsiteBlackListStore(adapter.activity);
        ProgressDialog dialog = new ProgressDialog(adapter.activity);
        dialog.setMessage(adapter.activity.getResources().getString(R.string.website_block_loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        // The handler is created here on the UI thread, so its message is handled there.
        DialogDismissHandler handler = new DialogDismissHandler(dialog, db);

        adapter.removeAt(position);

        Thread updater = new DeleteWebSiteThread(this, db, handler);
        updater.start();
    }
}
