/*
 * Asks the platform Build class for a hasSmartBar method by reflection and, if that call fails,
 * answers from a fixed list of device codenames.
 */
package cn.zalrerix.util;

import android.annotation.SuppressLint;
import android.os.Build;

public class SmartBarChecker {
    @SuppressLint("NewApi")
    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            return (Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar").invoke(null);
        } catch (Exception ex) {
            // Device names outside these two lists fall through to false.
            if (Build.DEVICE.equals("mx2") || Build.DEVICE.equals("mx3")) {
                return true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
            }
        }

        return false;
    }
}
