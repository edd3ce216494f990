/*
 * Thread that runs iptables -F, -X and -Z as root, flushing rules, deleting user chains and
 * zeroing counters in the default table.
 */
package cn.zalrerix.util.firewall;

import cn.zalrerix.util.RootShell;

class IptablesFlushThread extends Thread {
    final FirewallManager owner;

    IptablesFlushThread(FirewallManager manager, String threadName) {
        super(threadName);
        this.owner = manager;
    }

    @Override
    public void run() {
        StringBuilder command = new StringBuilder();
        command.append("iptables -F\n");
        command.append("iptables -X\n");
        command.append("iptables -Z\n");
        RootShell.execRootCommand(command.toString());
    }
}
