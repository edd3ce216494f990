/*
 * Holds the six child views of one traffic row, so AppInfoAdapter can refill a recycled row
 * without looking them up again.
 */
package cn.zalrerix.activity;

import android.widget.ImageView;
import android.widget.TextView;

class AppInfoViewHolder {

    /** app名显示. */
    TextView appNameView;

    /** 包名显示. */
    TextView packageNameView;

    /** 上传流量显示. */
    TextView uploadView;

    /** 下载流量显示. */
    TextView downloadView;

    /** 总流量显示. */
    TextView totalView;

    /** 应用图标显示. */
    ImageView iconView;

}
