/*
 * Worker thread that saves the current activity.blockedSites to the store with replaceWebsites. It
 * then sends an empty message so the handler, on the thread that created it, cancels the progress
 * dialog and closes the store.
 */
package cn.zalrerix.activity;

import android.os.Message;

import cn.zalrerix.database.WebsiteBlackListStore;

class AddWebSiteThread extends Thread {

    final AddWebSiteClickListener listener;
    final WebsiteBlackListStore db;
    final DialogDismissHandler handler;

    AddWebSiteThread(AddWebSiteClickListener listener, WebsiteBlackListStore db, DialogDismissHandler handler) {
        super();
        this.listener = listener;
        this.db = db;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        db.replaceWebsites(listener.activity.blockedSites);
        final Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
