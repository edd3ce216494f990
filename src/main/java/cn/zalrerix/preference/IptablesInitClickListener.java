/*
 * Dialog button handler that wipes stored firewall state. On any button press it clears the
 * per-app traffic rules and the website blacklist in their stores, then flushes the live iptables
 * rules through FirewallManager, using the context of the TrafficInitIptables preference it was
 * built with.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;

import cn.zalrerix.database.IptablesStore;
import cn.zalrerix.database.WebsiteBlackListStore;
import cn.zalrerix.util.firewall.FirewallManager;

class IptablesInitClickListener implements DialogInterface.OnClickListener {
    final TrafficInitIptables initIptables;

    IptablesInitClickListener(TrafficInitIptables trafficinitiptables) {
        initIptables = trafficinitiptables;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        IptablesStore iptablesstore = new IptablesStore(initIptables.context);
        WebsiteBlackListStore websiteblackliststore = new WebsiteBlackListStore(initIptables.context);
        iptablesstore.clearAppTraffic();
        websiteblackliststore.clearWebsites();
        (new FirewallManager(initIptables.context)).flushIptables();
        iptablesstore.close();
    }
}
