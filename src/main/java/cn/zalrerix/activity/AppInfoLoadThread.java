/*
 * Builds the app traffic list off the main thread and hands it to the activity's handler. It
 * stores the list in AppInfoActivity's static field, sorted by total traffic, or an empty list if
 * none came back. It then wraps the list in a new static adapter and sends one empty message, so
 * AppInfoHandler attaches the adapter on the main thread.
 */
package cn.zalrerix.activity;

import android.os.Message;

import cn.zalrerix.model.AppTrafficList;

/**
 * 加载AppList线程.
 */
class AppInfoLoadThread extends Thread {

    /** Activity实例. */
    final AppInfoActivity activity;

    /**
     * 中途加载线程.
     * 
     * @param activity Activity实例
     */
    AppInfoLoadThread(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // 读取所有应用列表
        AppInfoActivity.appList = activity.getInternetAppList();
        // 设置默认应用排序方法
        if (AppInfoActivity.appList != null) {
            AppInfoActivity.appList.sortByTotal();
        } else {
            AppInfoActivity.appList = new AppTrafficList();
        }
        // 准备Adapter
        AppInfoActivity.adapter = new AppInfoAdapter(activity, AppInfoActivity.appList);
        // 准备图形显示
        Message m = activity.handler.obtainMessage();
        activity.handler.sendMessage(m);
    }
}
