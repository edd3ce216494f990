/*
 * Lists TCP sockets by running a bundled netstat binary as root and parsing its table.
 * ensureNetstat copies the binary from assets and makes it executable when it is missing.
 * readConnections calls it, runs netstat -tnpa, and turns each data row into a three-string array.
 */
package cn.zalrerix.util.firewall;

import android.content.Context;

import cn.zalrerix.util.FileUtil;
import cn.zalrerix.util.RootShell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看数据同步连接状态
 */
public class NetstatReader {
    protected static String netstatPath = "/data/data/cn.zalrerix/netstat/netstat";

    public static StringBuilder netstatCommand() {
        StringBuilder ruleBuilder = new StringBuilder();
        ruleBuilder.append(netstatPath).append(" -tnpa\n");
        return ruleBuilder;
    }

    /* 配置环境 */
    public static void ensureNetstat(Context context) {
        StringBuilder commands = new StringBuilder();
        // Only when the binary is missing is the netstat asset folder copied into the data
        // directory and chmod 755 run as root, so an existing file is never refreshed.
        if (!new File(netstatPath).exists()) {
            FileUtil.copyAssets(context,"netstat");
            commands.append("chmod 755 ").append(netstatPath).append("\n");
            RootShell.execRootCommand(commands.toString());
        }
    }

    /* 读取连接状态 */
    public static List readConnections(Context context) {
        List connections = new ArrayList<String[]>();
        ensureNetstat(context);
        String result = RootShell.execRootCommand(netstatCommand().toString());
        String[] results = result.split("\n");
        // Starting at index 2 skips netstat's two header lines.
        for (int i = 2; i < results.length; i++) {
            String[] tmp = results[i].split("\\s{1,}");
            // Rows with fewer than seven whitespace-separated fields are dropped.
            if (tmp.length >= 7) {
                // Translate the state into readable text
                String state, local = tmp[4];
                // States are matched by substring; any other value, such as TIME_WAIT, is kept as
                // printed.
                if (tmp[5].contains("ESTABLISHED")) {
                    state = "已建立连接";
                } else if (tmp[5].contains("CLOSE_WAIT")) {
                    state = "等待本地连接断开";
                } else if (tmp[5].contains("CLOSED")) {
                    state = "无连接";
                } else if (tmp[5].contains("CLOSING")) {
                    state = "等待远程连接断开";
                } else if (tmp[5].contains("LISTEN")) {
                    state = "监听远程连接请求";
                } else if (tmp[5].contains("SYN_SENT")) {
                    state = "请求连接";
                } else {
                    state = tmp[5];
                }

                String remote = tmp[6];
                // Each entry holds field 4, the translated field 5, then field 6, in that order.
                connections.add(new String[]{local, state, remote});
            }
        }
        return connections;
    }

}
