package cn.zalrerix.util;

import java.util.Calendar;

public class TimeRange {
    public static boolean isNowAtOrAfter(int[] time){
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int [] nowtime = {hour, minute};
        return isAtOrAfter(nowtime, time);
    }

    /**
     * Arrays are {hour, minute}. True when time is at or after other. For example, {9,30} vs
     * {9,30} is true and {8,59} vs {9,0} is false.
     */
    public static  boolean isAtOrAfter(int[] time, int[] other){
        if (time[0]<=other[0]){
            if(time[0]==other[0]){
                return time[1]>=other[1];
            }
            return false;
        }
        return true;
    }
}
