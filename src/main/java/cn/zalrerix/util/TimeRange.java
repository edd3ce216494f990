package cn.zalrerix.util;

import java.util.Calendar;

public class TimeRange {
    public static boolean isNowBefore(int[] endtime){
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int [] nowtime = {hour, minute};
        return isBefore(nowtime, endtime);
    }

    /**
     * Arrays are {hour, minute}. True when nowtime is at or after endtime. For example, {9,30} vs
     * {9,30} is true and {8,59} vs {9,0} is false.
     */
    public static  boolean isBefore(int[] nowtime, int[] endtime){
        if (nowtime[0]<=endtime[0]){
            if(nowtime[0]==endtime[0]){
                return nowtime[1]>=endtime[1];
            }
            return false;
        }
        return true;
    }
}
