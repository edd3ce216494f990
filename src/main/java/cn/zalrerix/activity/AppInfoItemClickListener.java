/*
 * Opens the system application details screen for the tapped app, looked up by position in the
 * shared AppInfoActivity.appList. The list has no header row, so the click index maps directly to
 * the list. Entries whose package name is null, empty or the text "null" are only logged, because
 * no package URI can be built for them.
 */
package cn.zalrerix.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.zalrerix.util.Logger;

/**
 * AppInfoActivity的ListView的点击事件.
 */
class AppInfoItemClickListener implements AdapterView.OnItemClickListener {

    /** 调用的Activity. */
    final AppInfoActivity activity;

    /**
     * 构造函数.
     * 
     * @param activity 调用的Activity
     */
    AppInfoItemClickListener(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // 点击某应用的列表条目启动系统的应用设置界面
        if ((AppInfoActivity.appList.getItem(index).getPackageName() == null)
                || AppInfoActivity.appList.getItem(index).getPackageName().equals("null")
                || AppInfoActivity.appList.getItem(index).getPackageName().equals("")) {
            Logger.info("error,may be sdcard is not mounted");
        } else {
            // The data URI takes the form package:<name>, for example package:com.example.app,
            // which tells ACTION_APPLICATION_DETAILS_SETTINGS which app to show.
            Intent intent = new Intent();
            // 设置动作
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // 设置数据包名
            intent.setData(Uri.parse("package:"
                    + AppInfoActivity.appList.getItem(index).getPackageName()));
            // 启动
            activity.startActivity(intent);
        }
    }
}
