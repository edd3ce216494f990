/*
 * Runs on the main thread after AppInfoLoadThread finishes: it attaches the newly built static
 * adapter to the list and closes the loading dialog. The ListView and dialog are held only through
 * weak references, so a pending message does not keep them alive after the screen is gone.
 */
package cn.zalrerix.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * AppInfoActivity的用户交互线程.
 */
public class AppInfoHandler extends Handler {

    /**
     * 构造函数.
     * 
     * @param listView 显示列表的ListView
     * @param dialog 等待对话框
     */
    public AppInfoHandler(ListView listView, ProgressDialog dialog) {
        this.listViewRef = new WeakReference<ListView>(listView);
        this.dialogRef = new WeakReference<ProgressDialog>(dialog);
    }

    /** List的弱引用. */
    private WeakReference listViewRef;

    /** ProgressDialog的弱引用. */
    private WeakReference dialogRef;

    @Override
    public void handleMessage(Message m) {
        // When appList is null, no adapter is set, but the dialog below is still cancelled.
        if (AppInfoActivity.appList != null) {
            // 设置ListView的适配器
            ((ListView) listViewRef.get()).setAdapter(AppInfoActivity.adapter);
        }
        // 隐藏等待数据
        try {
            ((ProgressDialog) dialogRef.get()).cancel();
        } catch (Exception e) {
            // 忽略取消对话框时的异常
        }
        super.handleMessage(m);
    }
}
