/*
 * Front end for the packet filter. It assembles one root shell script from a RuleBuilder and, when
 * the Ip6tables preference was true at construction, from an Ip6RuleBuilder as well, then runs the
 * whole script in a single su session. flushIptables instead clears the IPv4 filter rules on a
 * background thread.
 */
package cn.zalrerix.util.firewall;

import android.content.Context;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.util.Logger;
import cn.zalrerix.util.RootShell;

import java.util.List;

/**
 * iptables管理
 */
public class FirewallManager {
    private boolean ip6Enabled;

    public FirewallManager(Context context) {
        ip6Enabled = PreferenceUtils.getBoolean("Ip6tables", false, context);
    }

    public static boolean isSupported() {
        return true;
    }

    public void flushIptables(){
        IptablesFlushThread iptablesFlushThread=new IptablesFlushThread(this,"FlymeWallClearThread");
        iptablesFlushThread.start();
    }

    public void applyRules(Context context, AppRegistry registry, List websites){
        if (!isSupported()){
            Logger.error("不支持防火墙操作");
            return;
        }
        StringBuilder rulesBuilder = new StringBuilder();
        RuleBuilder builder = new RuleBuilder();
        // initChains must come first, because it may switch the builder's binary path and emit the
        // chmod that the following commands rely on.
        rulesBuilder.append(builder.initChains(context));
        rulesBuilder.append(builder.baseRules());
        rulesBuilder.append(builder.buildAll(registry, websites));
        if (ip6Enabled) {
            Ip6RuleBuilder ip6builder = new Ip6RuleBuilder();
            rulesBuilder.append(ip6builder.baseRules());
            rulesBuilder.append(ip6builder.buildAll(registry, websites));
        }
        RootShell.execRootCommand(rulesBuilder.toString());
    }}
