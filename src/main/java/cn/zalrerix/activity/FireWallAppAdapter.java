/*
 * List adapter for the per-app firewall screen, backed by an AppRegistry. Each row shows the app
 * label, two check boxes for mobile and Wi-Fi, and a nested list of the app's connections with IP
 * and STAT columns. The check listeners attached to each row update both the MonitoredApp and the
 * registry, and refresh the activity's select-all boxes.
 */
package cn.zalrerix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalrerix.R;
import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.model.MonitoredApp;
import cn.zalrerix.widget.LinearLayoutForListView;
import cn.zalrerix.widget.MzCheckBox;
import cn.zalrerix.widget.SimpleMapAdapter;

import java.util.List;

public class FireWallAppAdapter extends BaseAdapter {

    private AppRegistry appRules;
    final FireWallAppActivity activity;

    public FireWallAppAdapter(FireWallAppActivity activity, AppRegistry appRules) {
        this.activity = activity;
        this.appRules = appRules;
    }

    public MonitoredApp getRule(int position) {
        return appRules.getAppAt(position);
    }

    @Override
    public int getCount() {
        return appRules.size();
    }

    @Override
    public Object getItem(int position) {
        return getRule(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated for every position, and the incoming convertView is replaced; parent
     * itself is returned only when appRules is null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = parent;
        if (appRules != null) {
            MonitoredApp app = appRules.getAppAt(position);
            convertView = View.inflate(activity.getApplicationContext(), R.layout.iptables_info_item, null);
            TextView appItem = (TextView) convertView.findViewById(R.id.iptables_info);

            MzCheckBox mzMobil = (MzCheckBox) convertView.findViewById(R.id.check_mobile);
            // A box is checked when its flag is false: mobile shows !isMobileAllowed() and wifi
            // shows !isWifiAllowed(). The label colour follows the same state: light when checked,
            // dark when not.
            mzMobil.setChecked(!app.isMobileAllowed());

            MzCheckBox mzWifi = (MzCheckBox) convertView.findViewById(R.id.check_wifi);
            mzWifi.setChecked(!app.isWifiAllowed());

            TextView mobileText = (TextView) convertView.findViewById(R.id.iptables_3g_text);
            TextView wifiText = (TextView) convertView.findViewById(R.id.iptables_wifi_text);

            if (!app.isMobileAllowed()) {
                mobileText.setTextColor(activity.getResources().getColor(R.color.mz_highlighted_text_light));
            } else {
                mobileText.setTextColor(activity.getResources().getColor(R.color.mz_highlighted_text_dark));
            }

            if (!app.isWifiAllowed()) {
                wifiText.setTextColor(activity.getResources().getColor(R.color.mz_highlighted_text_light));
            } else {
                wifiText.setTextColor(activity.getResources().getColor(R.color.mz_highlighted_text_dark));
            }

            // Listeners are set only after the initial setChecked calls, so those calls run with
            // no listener of this row attached.
            mzMobil.setOnCheckedChangeListener(new MobileCheckListener(this, mobileText, app));
            mzWifi.setOnCheckedChangeListener(new WifiCheckListener(this, wifiText, app));

            appItem.setText(app.getLabel());

            // The nested list is fed app.getConnections(); each entry's "IP" and "STAT" values go
            // into TextView01 and TextView02 of linear_list_layout.
            LinearLayoutForListView lv = (LinearLayoutForListView) convertView.findViewById(R.id.netstat);
            List data = app.getConnections();
            SimpleMapAdapter mAdapter = new SimpleMapAdapter(activity,
                    data, R.layout.linear_list_layout, new String[]{"IP", "STAT"},
                    new int[]{R.id.TextView01, R.id.TextView02});
            // With no connections the nested list is hidden, though its adapter is still set;
            // since rows are never reused, a hidden list never has to be shown again.
            if (data.size() == 0) {
                lv.setVisibility(View.GONE);
            }
            lv.setAdapter(mAdapter);
        }
        return convertView;
    }
}
