/*
 * Single shared object that posts, updates and cancels the service's ongoing traffic notification
 * under one fixed id and forwards float-icon updates. The show methods fill the builder from a
 * four-line array and cap progress at 100. On the first post they put the service into the
 * foreground and record that in MonitorConfig's notifying flag, and cancelNotification reverses
 * it. Each show or cancel call refreshes the cached service and settings references, which
 * hideFloatIconIfAutoHide then relies on.
 */
package cn.zalrerix.service;

import android.app.Notification;
import android.app.NotificationManager;

import cn.zalrerix.R;
import cn.zalrerix.floatwindow.FloatIcon;
import cn.zalrerix.util.Logger;
import cn.zalrerix.util.TrafficIconMapper;

import java.lang.reflect.Method;

public class NotificationController {

    private static NotificationController instance = null;
    private MonitorConfig settings;
    private MonitorService service;
    /**
     * Same id 123 that MonitorService.showNotification uses, so both update one notification.
     */
    private int notifyId = 123;

    private NotificationController() {
    }

    public static NotificationController getInstance() {
        if(instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    /**
     * Leaves the foreground only if the notifying flag says the service is in it, then cancels by
     * id.
     */
    public void cancelNotification(NotificationManager mNotificationManager) {
        service = MonitorService.getInstance();
        settings = MonitorConfig.getInstance();
        if(settings.getNotifying()) {
            service.stopForeground(true);
            settings.setNotifying(false);
        }
        mNotificationManager.cancel(notifyId);
    }

    public void showProgressNotification(NotificationManager mNotificationManager, Notification.Builder builder, String[] lines, int progress) {
        service = MonitorService.getInstance();
        settings = MonitorConfig.getInstance();
        // Caps the bar, so 150 percent shows as full.
        if (progress >= 100) {
            progress = 100;
        }
        builder.setContentTitle(lines[0]).setContentText(lines[1]).setContentInfo(lines[2]);
        // setSubTitle only exists on Meizu builds, so it is looked up by reflection; elsewhere the
        // limit line is the sub text
        try {
            Method subTitleMethod = builder.getClass().getMethod("setSubTitle", new Class[]{CharSequence.class});
            subTitleMethod.invoke(builder, lines[3]);
        } catch (Exception e) {
            Logger.debug("Not Meizu Phone!");
            builder.setSubText(lines[3]);
        }
        // Any exception while setting the icon or posting is logged here.
        try {
            // AutoHideIcon picks the plain app icon; otherwise the zero-speed traffic icon is
            // used.
            if (settings.getAutoHideIcon()) {
                builder.setSmallIcon(R.drawable.ic_notify);
            } else {
                builder.setSmallIcon(TrafficIconMapper.getTrafficIcon(0L));
            }
            builder.setProgress(100, progress, false);
            Notification notification = builder.getNotification();
            // startForeground runs only on the first post; later posts just notify under the same
            // id.
            if (!settings.getNotifying()) {
                service.startForeground(notifyId, notification);
                settings.setNotifying(true);
            }
            mNotificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Same steps as showProgressNotification, but the small icon follows speed and failures while
     * posting are not caught here.
     */
    public void showTrafficNotification(NotificationManager mNotificationManager, Notification.Builder builder, String[] lines, int progress, long speed) {
        service = MonitorService.getInstance();
        settings = MonitorConfig.getInstance();
        if (progress >= 100) {
            progress = 100;
        }
        builder.setContentTitle(lines[0]).setContentText(lines[1]).setContentInfo(lines[2]);
        try {
            Method subTitleMethod = builder.getClass().getMethod("setSubTitle", new Class[]{CharSequence.class});
            subTitleMethod.invoke(builder, lines[3]);
        } catch (Exception e) {
            Logger.debug("Not Meizu Phone!");
            builder.setSubText(lines[3]);
        }
        builder.setSmallIcon(TrafficIconMapper.getTrafficIcon(speed));
        builder.setProgress(100, progress, false);
        Notification notification = builder.getNotification();
        if (!settings.getNotifying()) {
            service.startForeground(notifyId, notification);
            settings.setNotifying(true);
        }
        mNotificationManager.notify(notifyId, notification);
    }

    /**
     * Uses the settings cached by the last show or cancel call, so one of those must have run
     * first.
     */
    public void hideFloatIconIfAutoHide(FloatIcon floatIcon) {
        if (settings.getFloatIconAutoHide()) {
            floatIcon.hide();
        }
    }

    /**
     * Passes speed straight to the icon without checking any setting.
     */
    public void updateFloatIcon(FloatIcon floatIcon, long speed) {
        floatIcon.updateSpeed(speed);
    }
}
