/*
 * Holds an installed app's uid, package name and display label, either given directly or read from
 * a PackageInfo.
 */
package cn.zalrerix.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.zalrerix.util.AppNames;

public class AppEntry {
    public int uid;
    public String packageName;
    public String label;  

    public AppEntry() {
    }
 
    public AppEntry(int uid, String packageName, String label) {
        super();
        this.uid = uid;
        this.packageName = packageName;
        this.label = label;
    }

    public AppEntry(Context context, PackageInfo info) {
        load(context, info);
    }

    /**
     * Fills all three fields from the package info, taking the label from AppNames, and returns
     * this so the call can be chained.
     */
    public AppEntry load(Context context, PackageInfo info) {
        packageName = info.packageName;
        uid = info.applicationInfo.uid;
        label = AppNames.getAppLabel(context, info.applicationInfo);
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }

    public String getLabel() {
        return label;
    }

}
