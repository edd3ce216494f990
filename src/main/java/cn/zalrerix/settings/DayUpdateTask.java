/*
 * Background poller for the daily traffic screen. Every second, unless paused, it reads the
 * traffic summary and the current speed snapshot from the monitor service. It fills nine speed
 * slots and nine used slots, derives a suggested daily mobile limit and a percentage, and
 * publishes them in a Bundle keyed by the fragment's dayKeys. onProgressUpdate then formats these
 * numbers into the fragment's views on the UI thread. The loop runs until stop() is called;
 * pause() and resume() only skip the reading step, and the sleep goes on regardless.
 */
package cn.zalrerix.settings;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.zalrerix.R;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.stats.TrafficValues;
import cn.zalrerix.util.FileSizeFormatter;

import java.util.Calendar;

class DayUpdateTask extends AsyncTask<Void, Bundle, Boolean> {

    private TrafficSummary trafficStats;
    private TrafficValues snapshot;

    /**
     * Volatile because the UI thread sets these flags while the background loop reads them.
     */
    private volatile boolean paused = false;
    private volatile boolean stopped = false;
    final DayFragment fragment;

    DayUpdateTask(DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        MonitorConfig settings;

        long[] speedValues = new long[9];
        long[] usedValues = new long[9];
        long suggestLimit;
        int progress;

        settings = MonitorConfig.getInstance();

        while (true) {
            if (stopped)
                return true;
            if (!paused) {
                if (MonitorService.getInstance() != null
                        && settings != null) {
                    trafficStats = MonitorService.getInstance().getTrafficStats();
                    snapshot = MonitorService.getInstance().getTrafficSnapshot();

                    // If any source is missing, the iteration publishes nothing and the views keep
                    // their last text.
                    if (trafficStats != null && trafficStats.getEntries() != null && snapshot != null) {
                        // Slots 0-2 mobile, 3-5 wifi (total minus mobile), 6-8 total
                        speedValues[0] = snapshot.getMobileUpload();
                        speedValues[1] = snapshot.getMobileDownload();
                        speedValues[2] = speedValues[0] + speedValues[1];
                        speedValues[6] = snapshot.getTotalUpload();
                        speedValues[7] = snapshot.getTotalDownload();
                        speedValues[8] = speedValues[6] + speedValues[7];
                        // Wifi is not read directly: each wifi slot is the total minus the mobile
                        // value, e.g. total upload 500 and mobile upload 200 give wifi upload 300.
                        speedValues[3] = speedValues[6] - speedValues[0];
                        speedValues[4] = speedValues[7] - speedValues[1];
                        speedValues[5] = speedValues[8] - speedValues[2];

                        // Summary entries 2 and 3 supply the two parts that are summed into slots
                        // 2 and 8; entries 0 and 1 are used below only for the allowance.
                        usedValues[0] = trafficStats.getEntries()[2].getMobileBytes();
                        usedValues[1] = trafficStats.getEntries()[3].getMobileBytes();
                        usedValues[2] = usedValues[0] + usedValues[1];
                        usedValues[6] = trafficStats.getEntries()[2].getTotalBytes();
                        usedValues[7] = trafficStats.getEntries()[3].getTotalBytes();
                        usedValues[8] = usedValues[6] + usedValues[7];
                        usedValues[3] = usedValues[6] - usedValues[0];
                        usedValues[4] = usedValues[7] - usedValues[1];
                        usedValues[5] = usedValues[8] - usedValues[2];

                        int startDay = settings.getStartDay();

                        // Takes the mobile bytes of entries 0 and 1 off the normal limit and adds
                        // today's mobile sum (slot 2) back. E.g. a limit of 3000, entries of 1000
                        // and 500, and 100 used today give 3000 - 1000 - 500 + 100 = 1600.
                        long remainLimit = settings.getNormalLimit()
                                - trafficStats.getEntries()[0].getMobileBytes()
                                - trafficStats.getEntries()[1].getMobileBytes()
                                + usedValues[2];
                        // Reset on every pass, so a negative remaining allowance publishes a limit
                        // of 0 and a progress of 0.
                        suggestLimit = 0;
                        progress = 0;
                        if (remainLimit >= 0) {
                            // The divisor is the days left in the billing cycle, today included:
                            // the days left in the month plus the configured start day less one
                            // from that day on, else the days up to it.
                            // E.g. on the 16th of a 31-day month, 1600 / (16 + 9 - 1) = 66.
                            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                            // Before the start day the divisor is the days up to it, e.g. today
                            // the 5th with start day 10 gives 5. When today equals the start day,
                            // the first branch applies.
                            suggestLimit = remainLimit / (today >= startDay
                                    ? fragment.remainingDays + startDay - 1 : startDay - today);

                            // A suggestion of zero or less, e.g. when integer division of a small
                            // remainder gives 0, leaves progress at 0 and avoids dividing by zero
                            // below.
                            if (suggestLimit <= 0) {
                                progress = 0;
                            } else {
                                // Multiplies by 100 before dividing to keep integer precision,
                                // then caps at 100; e.g. 33 used against a suggestion of 66 gives
                                // 50.
                                progress = (int) (100 * usedValues[2] / suggestLimit);
                                if (progress > 100) {
                                    progress = 100;
                                }
                            }
                        }
                        // Keys are dayKeys[i] plus "speed" or "used", the same keys
                        // onProgressUpdate reads back.
                        Bundle traffic = new Bundle();
                        for (int i = 0; i < 9; i++) {
                            traffic.putLong(fragment.dayKeys[i] + "speed", speedValues[i]);
                            traffic.putLong(fragment.dayKeys[i] + "used", usedValues[i]);
                        }
                        traffic.putLong("Limit", suggestLimit);
                        traffic.putInt("Progress", progress);
                        publishProgress(traffic);
                    }
                }
            }
            // The sleep runs even while paused, so a paused task still wakes every second to check
            // its flags. An interrupt only ends the sleep early.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sets the flag checked at the top of the loop, which then returns true to onPostExecute.
     */
    public void stop(){
        stopped = true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    @Override
    protected void onProgressUpdate(Bundle... values) {
        // An update queued before stop() may arrive after the fragment has dropped its context.
        if (stopped) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            // Speed values get a "/s" suffix; used values are shown as plain sizes.
            fragment.dayViews[i].setSpeedText(FileSizeFormatter.formatFileSize(fragment.context, values[0].getLong(fragment.dayKeys[i] + "speed")) + "/s");
            fragment.dayViews[i].setUsedText(FileSizeFormatter.formatFileSize(fragment.context, values[0].getLong(fragment.dayKeys[i] + "used")));
        }
        // The suggested limit is placed into a string resource for the category, and the
        // percentage drives its progress bar.
        fragment.mobileCategory.setLimitText(fragment.context.getResources().getString(R.string.day_fragment_mobile_text, FileSizeFormatter.formatFileSize(fragment.context, values[0].getLong("Limit"))));
        fragment.mobileCategory.setProgress(values[0].getInt("Progress"));
    }

    /**
     * Stops only the reading and publishing; the background thread keeps looping and sleeping.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
