/*
 * Applies firewall rules for a given app registry and website list on its own thread, so
 * BootReceiver.onReceive does not apply the rules itself.
 */
package cn.zalrerix.broadcastreceiver;

import android.content.Context;

import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.util.firewall.FirewallManager;

import java.util.List;

class BootRulesThread extends Thread {
	final BootReceiver receiver;
	final Context context;
	final AppRegistry registry;
	final List websites;
	
	BootRulesThread(BootReceiver receiver, Context context, AppRegistry registry, List websites){
		this.receiver = receiver;
		this.context = context;
		this.registry = registry;
		this.websites = websites;
	}
	
	@Override
	public void run() {
		FirewallManager fwManager=new FirewallManager(context);
		fwManager.applyRules(context, registry, websites);
	}

}
