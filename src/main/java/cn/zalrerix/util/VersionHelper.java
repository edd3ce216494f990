/*
 * Both public methods share one package-info lookup and fall back when it fails: getVersionName to
 * an empty string, getVersionInfo to the bare package name.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's own version from its package info.
 */
public class VersionHelper {
    /**
     * The manifest's versionName, or an empty string when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Package, version name and version code on one line, for the crash log.
     */
    public static String getVersionInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return context.getPackageName();
        }
        // Example: package pkg, version name 1.2 and code 12 give "pkg 1.2 (12)".
        return info.packageName + " " + info.versionName + " (" + info.versionCode + ")";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 is enough, since only the version fields and package name are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged and mapped to null, which each caller turns into its
            // fallback.
            Logger.error(e.toString());
            return null;
        }
    }
}
