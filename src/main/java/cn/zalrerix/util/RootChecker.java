/*
 * Reports root only if an su binary exists in one of three system paths and running id through the
 * root shell prints root or uid=0; any exception also yields false.
 */
package cn.zalrerix.util;

import java.io.File;

public class RootChecker {
    public static boolean isRooted() {
        File sufile1 = new File("/system/xbin/su");
        File sufile2 = new File("/system/bin/su");
        File sufile3 = new File("/vendor/bin/su");
        String s = "id";
        if ((sufile1.exists() || sufile2.exists() || sufile3.exists())) {
            try {
                if (RootShell.execRootCommand(s).contains("root")) {
                    return true;
                } else if (RootShell.execRootCommand(s).contains("uid=0")) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }

        }else
            return false;
        return false;
    }
}
