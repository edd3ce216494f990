/*
 * Handler on the core monitor thread that does the per-tick work when it receives message 17. It
 * runs the config's month, day and leisure checks, flushes the task once buffered history passes 5
 * MB, and counts idle ticks from the current speed. It then builds the four notification lines and
 * the month usage percentage, shows, switches or cancels the notification, and updates the float
 * icon. It reads shared static state on MonitorService and holds its context weakly.
 */
package cn.zalrerix.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.zalrerix.R;
import cn.zalrerix.model.TrafficAccumulator;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.util.FileSizeFormatter;

import java.lang.ref.WeakReference;

public class MonitorHandler extends Handler {
    /**
     * Weak so the handler does not keep the context alive. Once the reference is cleared, every
     * message is dropped.
     */
    private WeakReference contextRef;

    MonitorHandler(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message message) {
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }

        switch (message.what) {
            // Any message other than 17 is ignored.
            default:
                break;

            case 17:
                // Read once: onDestroy on the main thread sets the static to null, perhaps mid-tick.
                MonitorConfig settings = MonitorService.settings;
                if (settings == null) {
                    return;
                }
                settings.checkMonthReset(context);
                settings.checkDayReset(context);

                settings.updateLeisureState();

                long limit = settings.getNormalLimit();

                TrafficSummary traffic = MonitorService.monitorTask.getBuffer();
                TrafficAccumulator history = MonitorService.monitorTask.getHistory();
                // A missing buffer or history ends the tick before any notification work.
                if (traffic == null || history == null) {
                    return;
                }
                // flush the buffered records once they grow beyond 5 MB
                if (history.getTotal() > 5242880L) {
                    MonitorService.monitorTask.saveAndFlush();
                }

                long speed = MonitorService.monitorTask.getSnapshot().getTotalUpload() + MonitorService.monitorTask.getSnapshot().getTotalDownload();

                // after enough consecutive idle ticks the speed display is switched off
                if (speed <= 0L) {
                    // The post-increment compares the old count, so the flag is set on the 12th
                    // consecutive idle tick (count 11 > 10). The count then restarts at 0.
                    if (MonitorService.idleCount++ > 10) {
                        MonitorService.idleCount = 0;
                        MonitorService.noTrafficFlag = true;
                    }
                } else {
                    // Any traffic at all clears both the count and the flag.
                    MonitorService.idleCount = 0;
                    MonitorService.noTrafficFlag = false;
                }

                // Sums the mobile bytes of entries 0+1, the month's, and 2+3, today's, as
                // refreshNotification does.
                long monthTraffic = traffic.getEntries()[0].getMobileBytes() + traffic.getEntries()[1].getMobileBytes();
                long todayTraffic = traffic.getEntries()[2].getMobileBytes() + traffic.getEntries()[3].getMobileBytes();

                // Slot 0 holds the per-second speed, slot 1 the month and today usage, and slot 2
                // the limit text.
                String[] stringArr = new String[4];
                stringArr[0] = FileSizeFormatter.formatFileSize(context, speed) + "/s";
                stringArr[1] = FileSizeFormatter.formatFileSize(context, monthTraffic) + "  ";
                stringArr[1] = context.getResources().getString(R.string.monitorservice_notify_used_day, stringArr[1],
                        FileSizeFormatter.formatFileSize(context, todayTraffic));

                stringArr[2] = context.getResources().getString(R.string.monitorservice_notify_limit, FileSizeFormatter.formatFileSize(context, limit));

                boolean isShowNotify = settings.getShowNotify();
                boolean isFloatIcon = settings.getFloatIcon();
                String[] notificationInfos = new String[4];
                int progressValue = 0;
                if (limit != 0L) {
                    // Percent of the limit used. For example, 300 MB used of a 1000 MB limit gives
                    // 30. Values over 100 are capped by NotificationController.
                    progressValue = (int) (monthTraffic * 100L / limit);
                } else {
                    stringArr[2] = context.getResources().getString(R.string.monitorservice_notify_nolimit);

                }
                // The order is what NotificationController expects: title, content text, content
                // info (speed), then the limit line.
                notificationInfos[0] = context.getResources().getString(R.string.monitorservice_notify_used);
                notificationInfos[1] = stringArr[1];
                notificationInfos[2] = stringArr[0];
                notificationInfos[3] = stringArr[2];
                if (isShowNotify) {
                    // While traffic flows, the speed notification is shown. After the idle run,
                    // the progress-only variant with a zero-speed or plain icon is shown instead.
                    if (!MonitorService.noTrafficFlag) {
                        MonitorService.notificationController.showTrafficNotification(MonitorService.notificationManager, MonitorService.notificationBuilder, notificationInfos, progressValue, speed);
                    } else {
                        MonitorService.notificationController.showProgressNotification(MonitorService.notificationManager, MonitorService.notificationBuilder, notificationInfos, progressValue);
                    }
                } else {
                    // With notifications off, cancelNotification also takes the service out of the
                    // foreground if the notifying flag is set.
                    MonitorService.notificationController.cancelNotification(MonitorService.notificationManager);
                }

                if (isFloatIcon) {
                    if (!MonitorService.noTrafficFlag) {
                        MonitorService.notificationController.updateFloatIcon(MonitorService.floatIcon, speed);
                    } else {
                        // When idle, the icon is hidden only if FloatIconAutoHide is set.
                        MonitorService.notificationController.hideFloatIconIfAutoHide(MonitorService.floatIcon);
                    }
                }
                break;
        }
    }
}
