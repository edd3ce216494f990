/*
 * Generates iptables commands as shell text; nothing runs here. baseRules rebuilds a main chain
 * hooked from OUTPUT that routes outgoing traffic to a mobile or wifi chain by interface name, and
 * adds a website chain and a reject chain. buildAll then fills the network chains with per-app or
 * blanket rejects and adds website rules to the main chain. Each command reads iptablesPath when
 * it is built, so initChains must run before the other builders.
 */
package cn.zalrerix.util.firewall;

import android.content.Context;

import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.model.MonitoredApp;
import cn.zalrerix.util.FileUtil;
import cn.zalrerix.util.Logger;

import java.io.File;
import java.util.List;

public class RuleBuilder {
    /**
     * A trailing + is the iptables interface wildcard, so rmnet+ matches any interface whose name
     * starts with rmnet.
     */
    private static String[] mobileIfaces = {"rmnet+", "pdp+", "ppp+", "uwbr+", "wimax+", "vsnet+", "ccmni+", "usb+", "rmnet1+", "rmnet_sdio+", "rmnet_sdio0+", "rmnet_sdio1+", "qmi+", "wwan+", "svnet0+", "rmnet0+", "cdma_rmnet+", "rmnet_usb+", "rmnet_usb0+", "bond1+", "ppp0+",};
    private static String[] wifiIfaces = {"tiwlan+", "wlan+", "eth+", "ra+", "wlan0+", "eth0+",};

    /**
     * The default points at the bundled binary copied from assets; initChains may replace it with
     * the system iptables, and the ip6 subclass replaces it with ip6tables.
     */
    protected String iptablesPath = "/data/data/cn.zalrerix/files/iptables";

    /* 断网规则 */
    private String chainName(NetworkType network) {
        String chain = "";
        if (network == NetworkType.mobile) {
            chain = "FlymeWall-mobile";
        } else if (network == NetworkType.wifi) {
            chain = "FlymeWall-wifi";
        } else {
            // Only a null network reaches this branch, and it returns the empty chain name.
            Logger.error("防火期规则出错");
        }
        return chain;
    }

    private StringBuilder uidRule(int uid, NetworkType network) {
        StringBuilder ruleBuilder = new StringBuilder();
        String chain = chainName(network);

        // Each rule sends one uid's packets in that network's chain to the reject chain; an empty
        // chain name adds nothing.
        if (!chain.isEmpty())
            ruleBuilder.append(iptablesPath).append(" -A ").append(chain).append(" -m owner --uid-owner ").append(uid).append(" -j FlymeWall-reject\n");
        return ruleBuilder;
    }

    private StringBuilder typeRulesForApp(MonitoredApp app) {
        StringBuilder command = new StringBuilder();
        // Mobile access is blocked when isMobileAllowed is false, and wifi when isWifiAllowed is
        // false.
        if (!app.isMobileAllowed())
            command.append(uidRule(app.getUid(), NetworkType.mobile));

        if (!app.isWifiAllowed())
            command.append(uidRule(app.getUid(), NetworkType.wifi));
        return command;
    }

    private StringBuilder typeRuleForApp(MonitoredApp app, NetworkType network) {
        StringBuilder command = new StringBuilder();
        switch (network) {
            case mobile:
                if (!app.isMobileAllowed()) command.append(uidRule(app.getUid(), NetworkType.mobile));
                break;
            case wifi:
                if (!app.isWifiAllowed()) command.append(uidRule(app.getUid(), NetworkType.wifi));
                break;
        }
        return command;
    }

    private StringBuilder buildRules(AppRegistry apps) {
        StringBuilder rules = new StringBuilder();
        // An empty registry emits no app rules, leaving both network chains empty so no app is
        // blocked by them.
        if (apps.size() >= 1) {
            boolean noneMobileAllowed = apps.noneMobileAllowed();
            boolean noneWifiAllowed  = apps.noneWifiAllowed();

            // There are three cases. With both flags false, every app gets its own rules. With
            // both true, each network chain rejects everything. Otherwise the network whose flag
            // is true gets one blanket reject and the other network gets per-app rules.
            if (!noneMobileAllowed && !noneWifiAllowed) {
                for (MonitoredApp app : (List<MonitoredApp>) apps.getSortedApps()) {
                    rules.append(typeRulesForApp(app));
                }
            } else if (noneMobileAllowed && noneWifiAllowed) {
                rules.append(rejectRule(NetworkType.mobile));
                rules.append(rejectRule(NetworkType.wifi));
            } else {
                if (noneMobileAllowed) {
                    rules.append(rejectRule(NetworkType.mobile));
                    for (MonitoredApp app : (List<MonitoredApp>) apps.getSortedApps()) {
                        rules.append(typeRuleForApp(app, NetworkType.wifi));
                    }
                } else {
                    rules.append(rejectRule(NetworkType.wifi));
                    for (MonitoredApp app : (List<MonitoredApp>) apps.getSortedApps()) {
                        rules.append(typeRuleForApp(app, NetworkType.mobile));
                    }
                }
            }
        }
        return rules;
    }

    /* 主机规则 */
    private StringBuilder websiteRule(String website) {
        StringBuilder ruleBuilder = new StringBuilder();
        // Matches only TCP to port 80 of the given host and jumps to the website chain.
        ruleBuilder.append(iptablesPath).append(" -A FlymeWall -p tcp -d ").append(shellQuote(website)).append(" --dport 80 -j FlymeWall-website\n");
        return ruleBuilder;
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each inner quote into '\''; for example, a'b
        // becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private StringBuilder websiteRules(List websites) {
        StringBuilder rules = new StringBuilder();
        if (!websites.isEmpty()) {
            for (String website : (List<String>) websites) {
                rules.append(websiteRule(website));
            }
        }
        return rules;
    }

    /* 拒绝规则 */
    private StringBuilder rejectRule(NetworkType network) {
        StringBuilder ruleBuilder = new StringBuilder();
        String chain = chainName(network);
        if (!chain.isEmpty())
            ruleBuilder.append(iptablesPath).append(" -A ").append(chain).append(" -j FlymeWall-reject\n");
        return ruleBuilder;
    }

    /* 基础规则 --new*/
    public StringBuilder baseRules() {
        StringBuilder commands = new StringBuilder();

        // Flushing, deleting and zeroing every chain first lets the --new commands below succeed
        // on a repeat run instead of failing on chains that already exist.
        commands.append(iptablesPath).append(" -F\n");
        commands.append(iptablesPath).append(" -X\n");
        commands.append(iptablesPath).append(" -Z\n");

        // 添加规则链--new
        commands.append(iptablesPath).append(" --new FlymeWall\n");
        commands.append(iptablesPath).append(" --new FlymeWall-mobile\n");
        commands.append(iptablesPath).append(" --new FlymeWall-wifi\n");
        commands.append(iptablesPath).append(" --new FlymeWall-website\n");
        commands.append(iptablesPath).append(" --new FlymeWall-reject\n");

        // 指定转发链
        commands.append(iptablesPath).append(" -A OUTPUT -j FlymeWall\n");

        // Define default rejection rules
        commands.append(iptablesPath).append(" -A FlymeWall-reject -j  REJECT\n");
        // A website match ends in the reject chain, whose only rule is REJECT, so a listed host is
        // refused.
        commands.append(iptablesPath).append(" -A FlymeWall-website -j  FlymeWall-reject\n");

        // Define mobile rules
        for (String iface : mobileIfaces)
            commands.append(iptablesPath).append(" -A FlymeWall -o ").append(iface).append(" -j FlymeWall-mobile\n");

        // Define wifi rules
        for (String iface : wifiIfaces)
            commands.append(iptablesPath).append(" -A FlymeWall -o ").append(iface).append(" -j FlymeWall-wifi\n");

        // User chains return when nothing matches, so traffic that passes a network chain
        // continues through the main chain to the website rules that buildAll appends later.
        return commands;
    }

    /* 配置环境 */
    public StringBuilder initChains(Context context) {
        StringBuilder commands = new StringBuilder();
        // When a system iptables exists, the bare name is used via PATH and nothing is copied.
        if (new File("/system/bin/iptables").exists() || new File("/system/xbin/iptables").exists()) {
            iptablesPath = "iptables";
        } else {
            if (!new File(iptablesPath).exists()) {
                // copyAssets copies the whole files asset folder, and the chmod is returned rather
                // than run, so it executes as root at the start of the combined script.
                FileUtil.copyAssets(context,"files");
                commands.append("chmod 755 ").append(iptablesPath).append("\n");
            }
        }
        return commands;
    }

    /* 完整规则 */
    public StringBuilder buildAll(AppRegistry apps, List websites) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildRules(apps));
        builder.append(websiteRules(websites));
        return builder;
    }

}
