/*
 * Background poller for the monthly traffic screen. Every second, unless paused, it reads the
 * traffic summary, the leisure-time state and the speed snapshot from the monitor service, along
 * with the three limits from the config. It fills twelve speed slots, twelve used slots and three
 * limit/progress slots, then publishes them in a Bundle keyed by the fragment's static key arrays.
 * With the leisure package off, only slots 0-8 and the first two limits are published and shown.
 * onProgressUpdate writes the values into the views on the UI thread; the loop ends once stop() is
 * called.
 */
package cn.zalrerix.settings;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.service.MonitorConfig;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.stats.TrafficValues;
import cn.zalrerix.util.FileSizeFormatter;

class MonthUpdateTask extends AsyncTask<Void, Bundle, Boolean> {
    final MonthFragment fragment;

    private TrafficSummary trafficStats;

    private volatile boolean paused = false;
    private volatile boolean stopped = false;

    MonthUpdateTask(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        MonitorConfig settings;
        long[] speedValues = new long[12];
        long[] usedValues = new long[12];
        long[] limitValues = new long[3];
        // Reused across passes, and a slot is written only when its limit is non-zero, so it keeps
        // its last value, 0 at first, whenever that limit is 0.
        int[] progressValues = new int[]{0, 0, 0};
        boolean inLeisureTime;
        TrafficValues snapshot;

        settings = MonitorConfig.getInstance();
        while (true) {
            if (stopped) return true;
            if (!paused) {
                if (MonitorService.getInstance() != null && settings != null) {
                    trafficStats = MonitorService.getInstance().getTrafficStats();
                    inLeisureTime = settings.isInLeisureTime();
                    snapshot = MonitorService.getInstance().getTrafficSnapshot();

                    if (trafficStats != null && trafficStats.getEntries() != null && snapshot != null) {
                        limitValues[0] = settings.getNormalLimit();
                        limitValues[1] = settings.getWifiLimit();
                        limitValues[2] = settings.getLeisureLimit();

                        // Slots 0-2 mobile, 3-5 wifi, 6-8 total, 9-11 leisure
                        speedValues[0] = snapshot.getMobileUpload();
                        speedValues[1] = snapshot.getMobileDownload();
                        speedValues[2] = speedValues[0] + speedValues[1];
                        speedValues[6] = snapshot.getTotalUpload();
                        speedValues[7] = snapshot.getTotalDownload();
                        speedValues[8] = speedValues[6] + speedValues[7];
                        // Wifi speed is total minus mobile, slot by slot.
                        speedValues[3] = speedValues[6] - speedValues[0];
                        speedValues[4] = speedValues[7] - speedValues[1];
                        speedValues[5] = speedValues[8] - speedValues[2];
                        // During leisure time with the package on, mobile speed moves to the
                        // leisure slots and the mobile slots show 0. E.g. mobile up 200 and down
                        // 300 give leisure 200, 300, 500 and mobile 0, 0, 0. The wifi slots were
                        // already computed before this move.
                        if (fragment.leisurePackage && inLeisureTime) {
                            speedValues[9] = speedValues[0];
                            speedValues[10] = speedValues[1];
                            speedValues[11] = speedValues[2];
                            speedValues[0] = speedValues[1] = speedValues[2] = 0;
                        } else {
                            speedValues[9] = speedValues[10] = speedValues[11] = 0;
                        }
                        // Entries 0 and 1 supply the two parts summed into slots 2, 8 and 11.
                        usedValues[6] = trafficStats.getEntries()[0].getTotalBytes();
                        usedValues[7] = trafficStats.getEntries()[1].getTotalBytes();
                        usedValues[8] = usedValues[6] + usedValues[7];
                        usedValues[9] = trafficStats.getEntries()[0].getLeisureBytes();
                        usedValues[10] = trafficStats.getEntries()[1].getLeisureBytes();
                        usedValues[11] = usedValues[9] + usedValues[10];
                        // With the package on, leisure bytes stay apart from mobile and are also
                        // taken off wifi. E.g. total 1000, mobile 300 and leisure 200 give wifi
                        // 500.
                        if (fragment.leisurePackage) {
                            usedValues[0] = trafficStats.getEntries()[0].getMobileBytes();
                            usedValues[1] = trafficStats.getEntries()[1].getMobileBytes();
                            usedValues[2] = usedValues[0] + usedValues[1];
                            usedValues[3] = usedValues[6] - usedValues[0] - usedValues[9];
                            usedValues[4] = usedValues[7] - usedValues[1] - usedValues[10];
                            usedValues[5] = usedValues[8] - usedValues[2] - usedValues[11];
                        } else {
                            // With the package off, leisure bytes count as mobile use. E.g. mobile
                            // 300 and leisure 200 give mobile 500 and wifi 1000 - 500 = 500.
                            usedValues[0] = trafficStats.getEntries()[0].getMobileBytes() + usedValues[9];
                            usedValues[1] = trafficStats.getEntries()[1].getMobileBytes() + usedValues[10];
                            usedValues[2] = usedValues[0] + usedValues[1];
                            usedValues[3] = usedValues[6] - usedValues[0];
                            usedValues[4] = usedValues[7] - usedValues[1];
                            usedValues[5] = usedValues[8] - usedValues[2];
                        }

                        // A percentage of each limit, with 100 multiplied in first for integer
                        // precision. It is not capped here, so 1500 used of 1000 gives 150.
                        if (limitValues[0] != 0) {
                            progressValues[0] = (int) (100 * usedValues[2] / limitValues[0]);
                        }
                        if (limitValues[1] != 0) {
                            // Wifi progress is measured by slot 5, the wifi sum.
                            progressValues[1] = (int) (100 * usedValues[5] / limitValues[1]);
                        }
                        // Leisure progress is computed only with the package on; otherwise slot 2
                        // keeps its earlier value and is never shown.
                        if (fragment.leisurePackage && limitValues[2] != 0) {
                            progressValues[2] = (int) (100 * usedValues[11] / limitValues[2]);
                        }
                        Bundle traffic = new Bundle();
                        for (int i = 0; i < 12; i++) {
                            traffic.putLong(MonthFragment.monthKeys[i] + "speed", speedValues[i]);
                            traffic.putLong(MonthFragment.monthKeys[i] + "used", usedValues[i]);
                            // With the package off, the loop stops after slot 8, so no leisure
                            // keys enter the Bundle.
                            if (!fragment.leisurePackage && i == 8) {
                                break;
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            traffic.putLong(MonthFragment.categoryKeys[i] + "limit", limitValues[i]);
                            // Likewise, only the first two limits are put when the package is off.
                            if (!fragment.leisurePackage && i == 1) {
                                break;
                            }
                        }
                        traffic.putIntArray("Progress", progressValues);
                        publishProgress(traffic);
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Nothing runs before the loop starts.
     */
    @Override
    public void onPreExecute() {
    }

    /**
     * Nothing runs after the loop returns.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
    }

    @Override
    protected void onProgressUpdate(Bundle... values) {
        // Breaks at the same indices as the publishing loops, so every key read here was put; a
        // key that was not put would read as 0.
        for (int i = 0; i < 12; i++) {
            fragment.monthViews[i].setSpeedText(FileSizeFormatter.formatFileSize(fragment.context, values[0].getLong(MonthFragment.monthKeys[i] + "speed")) + "/s");
            fragment.monthViews[i].setUsedText(FileSizeFormatter.formatFileSize(fragment.context, values[0].getLong(fragment.monthKeys[i] + "used")));
            if (!fragment.leisurePackage && i == 8) {
                break;
            }
        }
        for (int i = 0; i < 3; i++) {
            fragment.categories[i].setLimitText(FileSizeFormatter.formatFileSize(fragment.context, values[0].getLong(fragment.categoryKeys[i] + "limit")));
            // Progress slot i of the array belongs to category i.
            fragment.categories[i].setProgress(values[0].getIntArray("Progress")[i]);
            if (!fragment.leisurePackage && i == 1) {
                break;
            }
        }
        // The sum category never shows a progress bar; it is hidden again on every update.
        fragment.monthSumCategory.hideProgress();
    }

    /**
     * Stops only the reading and publishing; the thread keeps looping and sleeping.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
