/*
 * Worker thread that applies firewall rules. On a rooted device it saves the registry's traffic
 * settings to IptablesStore and reads the website block list, closing both stores. FirewallManager
 * then applies rules built from the registry and that list. Without root it skips all of that, and
 * in both cases it ends by sending an empty message to the given handler.
 */
package cn.zalrerix.activity;

import android.os.Message;

import cn.zalrerix.database.IptablesStore;
import cn.zalrerix.database.WebsiteBlackListStore;
import cn.zalrerix.util.DialogDismissHandler;
import cn.zalrerix.util.firewall.FirewallManager;

import java.util.List;

class FireWallRuleApplyThread extends Thread {

    final FireWallAppActivity activity;
    final DialogDismissHandler handler;

    FireWallRuleApplyThread(FireWallAppActivity activity, DialogDismissHandler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (activity.rooted) {
            IptablesStore db = new IptablesStore(activity);
            db.saveAppTrafficList(FireWallAppActivity.appRegistry);
            db.close();

            WebsiteBlackListStore webdb = new WebsiteBlackListStore(activity);
            List webList = webdb.getWebsites();
            webdb.close();

            FirewallManager manager = new FirewallManager(activity);
            manager.applyRules(activity, FireWallAppActivity.appRegistry, webList);
        }

        final Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
