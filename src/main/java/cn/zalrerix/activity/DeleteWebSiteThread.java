/*
 * Worker thread that saves activity.blockedSites, reached through the listener's adapter, with
 * replaceWebsites. It then sends an empty message so DialogDismissHandler cancels the progress
 * dialog and closes the store.
 */
package cn.zalrerix.activity;

import android.os.Message;

import cn.zalrerix.database.WebsiteBlackListStore;

class DeleteWebSiteThread extends Thread {

    final DeleteWebSiteClickListener listener;
    final WebsiteBlackListStore db;
    final DialogDismissHandler handler;

    DeleteWebSiteThread(DeleteWebSiteClickListener listener, WebsiteBlackListStore db, DialogDismissHandler handler) {
        super();
        this.listener = listener;
        this.db = db;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        db.replaceWebsites(listener.adapter.activity.blockedSites);
        final Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
