/*
 * Handles the close-system-dialogs broadcast that MainActivity registers it for, based on the
 * reason extra. When the reason is the home key, it saves the running traffic statistics task, if
 * one exists, and then kills the app's own process.
 */
package cn.zalrerix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import cn.zalrerix.service.TrafficStatsTask;

/**
 * 管理主页面的屏幕与系统广播.
 */
class SystemDialogReceiver extends BroadcastReceiver {

    /** 动作常量. */
    final String reasonKey = "reason";

    /** 动作常量. */
    final String globalActionsValue = "globalactions";

    /** 动作常量. */
    final String recentAppsValue = "recentapps";

    /** 动作常量. */
    final String homeKeyValue = "homekey";

    /** Activity实例. */
    final MainActivity activity;

    /**
     * 构造函数.
     * 
     * @param activity Activity实例
     */
    SystemDialogReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // If the reason extra is missing, nothing happens. Values other than homekey,
            // including globalactions and recentapps, also lead to no action.
            String reason = intent.getStringExtra(reasonKey);
            if (reason != null) {
                if (reason.equals(homeKeyValue)) {
                    if (TrafficStatsTask.getInstance() != null) {
                        // 保存TrafficStatsTask
                        TrafficStatsTask.getInstance().saveAndFlush();
                    }
                    Process.killProcess(Process.myPid());
                } else if (reason.equals(recentAppsValue)) {
                }
            }
        }
    }
}
