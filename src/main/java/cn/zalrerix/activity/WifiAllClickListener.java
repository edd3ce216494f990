package cn.zalrerix.activity;

import android.view.View;

import cn.zalrerix.widget.MzCheckBox;

/**
 * 防火墙全部选择的点击事件（WIFI）.
 */
class WifiAllClickListener implements View.OnClickListener {

    /** Activity实例. */
    final FireWallAppActivity activity;

    /**
     * WifiAllClickListener监听器.
     * 
     * @param activity Activity实例
     */
    WifiAllClickListener(FireWallAppActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checked state is read at click time: checked sets every app's Wi-Fi-allowed flag to
        // false, unchecked to true. The shared static adapter then redraws.
        if (((MzCheckBox) v).isChecked()) {
            FireWallAppActivity.appRegistry.setAllWifiAllowed(false);
        } else {
            FireWallAppActivity.appRegistry.setAllWifiAllowed(true);
        }
        FireWallAppActivity.adapter.notifyDataSetChanged();
    }
}
