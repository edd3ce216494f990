/*
 * Process-wide holder of the traffic monitor's settings and cycle state. loadSettings copies
 * persisted preferences into fields. Setters that take a Context write back through
 * PreferenceUtils, while the others change memory only. The check methods run on each monitor tick
 * to detect a new day, a new billing month or a change of leisure window. Each detected change
 * first flushes the TrafficStatsTask so buffered usage is saved before counters reset or the
 * leisure flag flips. Most fields are static, so the instance methods read and write shared state.
 */
package cn.zalrerix.service;

import android.content.Context;

import cn.zalrerix.PreferenceUtils;
import cn.zalrerix.database.TrafficDataStore;
import cn.zalrerix.model.CalendarMonth;
import cn.zalrerix.model.TrafficAccumulator;
import cn.zalrerix.util.TimeRange;

import java.util.Calendar;

public class MonitorConfig {

    /**
     * Each is an {hour, minute} pair. setLeisureStart and setLeisureEnd store the caller's array
     * itself rather than copying it.
     */
    private static int[] leisureEnd = new int[2];
    private static int[] leisureStart = new int[2];
    /**
     * -1 means nothing recorded yet. Any real day or month differs from it, so the first check
     * after a fresh install resets that cycle, provided the year test passes.
     */
    private static int savedDay = -1;
    private static int savedMonth = -1;
    /**
     * Billing-cycle start day passed to CalendarMonth; defaults to 1.
     */
    private static int startDay = 1;

    /**
     * Byte limits compared against byte counts. A normal limit of 0 is shown by MonitorHandler as
     * no limit, with progress 0.
     */
    private static long leisureLimit;
    private static long normalLimit;
    private static long wifiLimit;

    private static boolean showNotify = true;
    private static boolean leisurePackage = false;
    /**
     * Starts true. updateLeisureState clears it once the leisure package turns out to be off.
     */
    private static boolean inLeisureTime = true;
    private boolean notifying;
    private boolean autoHideIcon;
    private boolean floatIconAutoHide;
    private boolean floatIcon;
    /**
     * Selectors for resetCycle's two branches.
     */
    private final int monthIndex = 0;
    private final int dayIndex = 1;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MonitorConfig instance = null;

    private MonitorConfig() {
        notifying = false;
        autoHideIcon = false;
        floatIconAutoHide = true;
        floatIcon = false;
    }

    /**
     * Resets the day counters when the day of the month differs from the saved
     * day, and only when CalendarMonth reports a year of 2013 or later.
     */
    public void checkDayReset(Context context) {
        int year = new CalendarMonth(startDay).getYear();
        int dayNow = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (dayNow != savedDay && year >= 2013) {
            try {
                // Any exception from the flush is swallowed, so the reset still runs.
                TrafficStatsTask.getInstance().saveAndFlush();
            } catch (Exception e) {
            }
            resetCycle(context, dayIndex);
            // Kept in memory and also persisted, so after a restart loadSettings restores it and a
            // second reset on the same day is avoided.
            savedDay = dayNow;
            PreferenceUtils.putInt("SavedDay", dayNow, context);
        }
    }

    /**
     * Compares the billing-cycle month from CalendarMonth, built from startDay, with savedMonth.
     * On a change it flushes, clears the month counters and persists the new month. Like the day
     * check, it does nothing when the reported year is before 2013.
     */
    public void checkMonthReset(Context context) {
        int monthNow = new CalendarMonth(startDay).getCycleMonth();
        int year = new CalendarMonth(startDay).getYear();
        if (monthNow != savedMonth && year >= 2013) {
            try {
                TrafficStatsTask.getInstance().saveAndFlush();
            } catch (Exception e) {
            }
            resetCycle(context, monthIndex);
            savedMonth = monthNow;
            PreferenceUtils.putInt("SavedMonth", savedMonth, context);
        }
    }


    /**
     * monthIndex clears the buffer's first pair and writes empty Month rows for both isLeisure
     * values. dayIndex clears the second pair and writes only the isLeisure=false Day row. Both need
     * a live MonitorService.
     */
    private void resetCycle(Context context, int index) {
        switch (index) {
            default:
                // Any index other than the two selectors does nothing.
                return;

            case monthIndex:
                MonitorService.getInstance().getTrafficStats().resetFirstPair();
                saveUsage(context, new TrafficAccumulator(), true, "Month");
                saveUsage(context, new TrafficAccumulator(), false, "Month");

                break;

            case dayIndex:
                MonitorService.getInstance().getTrafficStats().resetSecondPair();
                saveUsage(context, new TrafficAccumulator(), false, "Day");

                break;
        }
    }


    public static MonitorConfig getInstance() {
        if (instance == null) {
            instance = new MonitorConfig();
        }
        return instance;
    }


    /**
     * Calls saveRecord, where saveUsage calls updateRecord, for entries 0 and 1 of the accumulator
     * with the given leisure flag under dateRange. Each call opens its own TrafficDataStore and
     * closes it afterwards.
     */
    public void clearUsage(Context context, TrafficAccumulator history, boolean isLeisure, String dateRange) {
        TrafficDataStore usageDb = new TrafficDataStore(context);
        usageDb.saveRecord(history.getEntry(0, isLeisure), dateRange);
        usageDb.saveRecord(history.getEntry(1, isLeisure), dateRange);
        usageDb.close();
    }

    /**
     * Writes entries 0 and 1 of history for the given leisure flag to the dateRange rows through
     * updateRecord. resetCycle passes a fresh accumulator here so the stored rows are overwritten
     * with its entries.
     */
    public void saveUsage(Context context, TrafficAccumulator history, boolean isLeisure, String dateRange) {
        TrafficDataStore usageDb = new TrafficDataStore(context);
        usageDb.updateRecord(history.getEntry(0, isLeisure), dateRange);
        usageDb.updateRecord(history.getEntry(1, isLeisure), dateRange);
        usageDb.close();
    }

    public void setFloatIcon(boolean enabled) {
        this.floatIcon = enabled;
    }

    public boolean getFloatIcon() {
        return this.floatIcon;
    }

    /**
     * Must run before the getters are relied on. Until then the limits are 0, startDay is 1 and
     * savedDay and savedMonth are -1. The keys read here must match the ones the setters write.
     * For example, a fresh install gets startDay 1 and a 0 normal limit, which MonitorHandler
     * shows as no limit.
     */
    public void loadSettings(Context context) {
        this.autoHideIcon = PreferenceUtils.getBoolean("AutoHideIcon", false, context);
        this.floatIconAutoHide = PreferenceUtils.getBoolean("FloatIconAutoHide", true, context);
        this.floatIcon = PreferenceUtils.getBoolean("FloatIcon", false, context);
        this.leisurePackage = PreferenceUtils.getBoolean("LeisurePackage", false, context);
        this.showNotify = PreferenceUtils.getBoolean("ShowNotify", true, context);
        this.startDay = PreferenceUtils.getInt("StartDay", 1, context);
        this.savedDay = PreferenceUtils.getInt("SavedDay", -1, context);
        this.savedMonth = PreferenceUtils.getInt("SavedMonth", -1, context);
        this.normalLimit = PreferenceUtils.getLong("MobileNormalLimit", 0L, context);
        this.leisureLimit = PreferenceUtils.getLong("MobileLeisureLimit", 0L, context);
        this.wifiLimit = PreferenceUtils.getLong("WifiLimit", 0L, context);
        this.leisureStart[0] = PreferenceUtils.getInt("LeisureStartTimeH", 0, context);
        this.leisureStart[1] = PreferenceUtils.getInt("LeisureStartTimeM", -2, context);
        this.leisureEnd[0] = PreferenceUtils.getInt("LeisureEndTimeH", 0, context);
        this.leisureEnd[1] = PreferenceUtils.getInt("LeisureEndTimeM", -1, context);
    }


    /**
     * Updates memory and persists under MobileNormalLimit, the key loadSettings reads back.
     */
    public void setNormalLimit(Context appcontext, long limit) {

        this.normalLimit = limit;
        PreferenceUtils.putLong("MobileNormalLimit", limit, appcontext);
    }

    public void setLeisureLimit(Context appcontext, long limit) {
        this.leisureLimit = limit;
        PreferenceUtils.putLong("MobileLeisureLimit", limit, appcontext);
    }

    public void setLeisureStart(Context appcontext, int[] times) {

        this.leisureStart = times;
        PreferenceUtils.putInt("LeisureStartTimeH", this.leisureStart[0], appcontext);
        PreferenceUtils.putInt("LeisureStartTimeM", this.leisureStart[1], appcontext);
    }

    public void setLeisureEnd(Context appcontext, int[] times) {

        this.leisureEnd = times;
        PreferenceUtils.putInt("LeisureEndTimeH", this.leisureEnd[0], appcontext);
        PreferenceUtils.putInt("LeisureEndTimeM", this.leisureEnd[1], appcontext);
    }

    /**
     * Changes memory only. loadSettings reloads the LeisurePackage key, so a value set here lasts
     * until the next load unless that key is also written.
     */
    public void setLeisurePackage(boolean enabled) {
        this.leisurePackage = enabled;
    }

    /**
     * Changes memory only. The next loadSettings restores whatever is stored under ShowNotify.
     */
    public void setShowNotify(boolean enabled) {
        this.showNotify = enabled;
    }

    public void setStartDay(Context appcontext, int day) {
        this.startDay = day;
        PreferenceUtils.putInt("StartDay", day, appcontext);
    }

    public void setWifiLimit(Context appcontext, long limit) {
        this.wifiLimit = limit;
        PreferenceUtils.putLong("WifiLimit", limit, appcontext);
    }

    /**
     * Records whether the service is in the foreground with the traffic notification.
     * NotificationController sets it after startForeground and clears it after stopForeground.
     */
    public void setNotifying(boolean enabled) {
        this.notifying = enabled;
    }

    public boolean getNotifying() {
        return this.notifying;
    }

    public void setAutoHideIcon(boolean enabled) {
        this.autoHideIcon = enabled;
    }

    public boolean getAutoHideIcon() {
        return this.autoHideIcon;
    }

    public void setFloatIconAutoHide(boolean enabled) {
        this.floatIconAutoHide = enabled;
    }

    public boolean getFloatIconAutoHide() {
        return this.floatIconAutoHide;
    }


    /**
     * Returns the live array, so a caller's writes change the setting in memory.
     */
    public int[] getLeisureEnd() {
        return this.leisureEnd;
    }

    public int[] getLeisureStart() {
        return this.leisureStart;
    }

    public boolean getLeisurePackage() {
        return this.leisurePackage;
    }

    /**
     * Only as current as the last updateLeisureState call.
     */
    public boolean isInLeisureTime() {
        return this.inLeisureTime;
    }

    public long getLeisureLimit() {
        return this.leisureLimit;
    }

    public long getNormalLimit() {
        return this.normalLimit;
    }

    public boolean getShowNotify() {
        return this.showNotify;
    }

    public int getStartDay() {
        return this.startDay;
    }

    public long getWifiLimit() {
        return this.wifiLimit;
    }

    // flushes the task and toggles the flag whenever the leisure window is entered or left
    public void updateLeisureState() {
        // inLeisureTime is true while the last known state is inside the window. A flush and toggle
        // happen only when the clock disagrees with that state.
        boolean flag = false;
        if (leisurePackage) {
            // When leisureStart is at or after leisureEnd, the window wraps past midnight, so
            // outside means before start and at or after end. For example, a 22:00 to 07:00 window
            // checked at 12:00 is outside, and a true inLeisureTime gets flagged.
            if (TimeRange.isAtOrAfter(leisureStart, leisureEnd)) {
                if (!TimeRange.isNowAtOrAfter(leisureStart) && TimeRange.isNowAtOrAfter(leisureEnd)) {
                    if (inLeisureTime) {
                        flag = true;
                    }
                } else if (!inLeisureTime) {
                    flag = true;
                }
            } else if (TimeRange.isNowAtOrAfter(leisureStart) && !TimeRange.isNowAtOrAfter(leisureEnd)) {
                if (!inLeisureTime) {
                    flag = true;
                }
            } else if (inLeisureTime) {
                flag = true;
            }
        } else if (inLeisureTime) {
            inLeisureTime = false;
        }

        // The flush runs before the toggle, while inLeisureTime still holds the old state.
        if (flag) {
            TrafficStatsTask.getInstance().saveAndFlush();
            inLeisureTime = !inLeisureTime;
        }
    }

}
