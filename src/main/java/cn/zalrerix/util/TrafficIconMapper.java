/*
 * Maps a byte count to an icon identifier in three tiers: rounded KiB, tenths of a MiB, and whole
 * MiB.
 */
package cn.zalrerix.util;

import cn.zalrerix.R;

public class TrafficIconMapper {
    public static int getTrafficIcon(long traffic) {
        if(traffic < 0L) {
            traffic = 0L;
        }

        if(traffic < 1048576L) {
            // Rounds to the nearest KiB: 5000 bytes gives (5000+512)/1024 = 5, while 1048575 gives
            // 1024, which exceeds 999 and picks wmb010.
            long iconNum1 = (traffic + 512L) / 1024L;
            return iconNum1 > 999L?R.drawable.wmb010:(int)iconNum1 + 2130837572;
        } else if(traffic < 10485760L) {
            // For 1572864 bytes, (15728640+524288)/1048576 = 15, and subtracting 10 gives 5.
            long iconNum2 = (10L * traffic + 524288L) / 1024L / 1024L - 10L;
            return (int)(iconNum2 <= 99L?iconNum2:99L) + 2130838572;
        } else if(traffic < 103809024L) {
            long iconNum3 = (traffic + 524288L) / 1024L / 1024L - 10L;
            return (int)(iconNum3 <= 99L?iconNum3:99L) + 2130838662;
        } else {
            return R.drawable.wmb190;
        }
    }
}
