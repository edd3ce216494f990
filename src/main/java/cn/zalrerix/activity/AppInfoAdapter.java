/*
 * Turns the shared AppTrafficList into rows of the appdata_info_item layout, one row per app.
 * getView reuses recycled rows through an AppInfoViewHolder kept as the view tag, so the child
 * views are looked up only when a row is first inflated. It then fills in the name, package,
 * upload, download, total and icon for the item at that position. Item ids are just positions, so
 * they change whenever the list is re-sorted.
 */
package cn.zalrerix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrerix.R;
import cn.zalrerix.model.AppTrafficInfo;
import cn.zalrerix.model.AppTrafficList;
import cn.zalrerix.util.FileSizeFormatter;

/**
 * 应用流量情况的列表的ListView的Adapter.
 */
public class AppInfoAdapter extends BaseAdapter {

    /** 调用的Activity. */
    final AppInfoActivity activity;

    /** 适配器的数据. */
    private AppTrafficList appList;

    /**
     * 应用流量列表的Adapter.
     * 
     * @param activity 调用的Activity
     * @param appList 应用流量列表
     */
    public AppInfoAdapter(AppInfoActivity activity, AppTrafficList appList) {
        super();
        this.activity = activity;
        this.appList = appList;
    }

    /**
     * 获取Item.
     * 
     * @param index Item的位置
     * @return AppTrafficInfo
     */
    public AppTrafficInfo getAppInfoItem(int index) {
        return appList.getItem(index);
    }

    @Override public int getCount() {
        return appList.size();
    }

    @Override public Object getItem(int position) {
        return getAppInfoItem(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfoViewHolder cache = null;
        AppTrafficInfo appInfo;
        if (appList == null) {
            return parent;
        } else {
            appInfo = appList.getItem(position);
        }
        // 刷新参数
        if (convertView == null) {
            // 第一次
            cache = new AppInfoViewHolder();
            // The row is inflated with the application context and no parent, so the ListView
            // supplies its layout params when it adds the row.
            convertView = View.inflate(activity.getApplicationContext(),
                    R.layout.appdata_info_item, null);
            // 第一次的时候就可以缓存数据
            cache.appNameView = (TextView) convertView.findViewById(R.id.app_name_uid);
            cache.packageNameView = (TextView) convertView.findViewById(R.id.app_package_name);
            cache.uploadView = (TextView) convertView.findViewById(R.id.app_traffic_data_u);
            cache.downloadView = (TextView) convertView.findViewById(R.id.app_traffic_data_d);
            cache.totalView = (TextView) convertView.findViewById(R.id.app_traffic_data_t);
            cache.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            // 把缓存的数据绑定原始View
            convertView.setTag(cache);
        } else {
            // A recycled view carries the holder set when it was first inflated, because every
            // view this adapter creates gets its tag before it is returned.
            cache = (AppInfoViewHolder) convertView.getTag();
        }
        // 设置流量情况
        cache.appNameView.setText(appInfo.getLabel());
        cache.packageNameView.setText(appInfo.getPackageName());
        // FileSizeFormatter turns each byte count into a readable size, which is then placed into
        // the matching format string.
        cache.uploadView.setText(activity
                .getBaseContext()
                .getResources()
                .getString(
                        R.string.appinfo_activity_traffic_data_upload,
                        FileSizeFormatter.formatFileSize(activity.getBaseContext(),
                                appInfo.getTxBytes())));
        cache.downloadView.setText(activity
                .getBaseContext()
                .getResources()
                .getString(
                        R.string.appinfo_activity_traffic_data_download,
                        FileSizeFormatter.formatFileSize(activity.getBaseContext(),
                                appInfo.getRxBytes())));
        // The total is not stored; it is computed here as sent plus received bytes. For example,
        // 1500 sent and 2500 received give 4000 bytes to format.
        cache.totalView.setText(activity
                .getBaseContext()
                .getResources()
                .getString(
                        R.string.appinfo_activity_traffic_data_total,
                        FileSizeFormatter.formatFileSize(activity.getBaseContext(), appInfo
                                .getTxBytes() + appInfo.getRxBytes())));
        cache.iconView.setImageDrawable(appInfo.getIcon());
        return convertView;
    }
}
