package cn.zalrerix.activity;

import android.view.View;

import cn.zalrerix.widget.MzCheckBox;

/**
 * 防火墙全部选择的点击事件（移动数据）.
 */
class MobileAllClickListener implements View.OnClickListener {

    /** Activity实例. */
    final FireWallAppActivity activity;

    /**
     * 移动数据按钮.
     * 
     * @param activity Activity实例
     */
    MobileAllClickListener(FireWallAppActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checked state is read at click time: checked sets every app's mobile-allowed flag to
        // false, unchecked to true. The shared static adapter then redraws.
        if (((MzCheckBox) v).isChecked()) {
            FireWallAppActivity.appRegistry.setAllMobileAllowed(false);
        } else {
            FireWallAppActivity.appRegistry.setAllMobileAllowed(true);
        }
        FireWallAppActivity.adapter.notifyDataSetChanged();
    }
}
