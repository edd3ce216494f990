/*
 * Asks the package manager for the display label of an installed application and returns it as
 * text.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppNames {
    public static String getAppLabel(Context context, ApplicationInfo app) {
        return context.getPackageManager().getApplicationLabel(app).toString();
    }
}
