/*
 * A CompoundButton that, when constructed, reads the default display's density and scales itself
 * in both axes by DensityScale's factor.
 */
package cn.zalrerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.zalrerix.R;

public class MzCheckBox extends CompoundButton {

	/**
	 * Starting value only; the constructor always overwrites it with the density-based factor.
	 */
	private float scale = 0.7F;
	private Context context;

	public MzCheckBox(Context mContext) {
		this(mContext, null);
	}

	public MzCheckBox(Context mContext, AttributeSet attrs) {
		this(mContext, attrs, R.attr.checkboxStyle);
	}

	public MzCheckBox(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);
		// Must be stored before applyDensityScale runs, because that method reaches the window
		// manager through this field.
		context = mContext;
		applyDensityScale();
	}

	private void applyDensityScale() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		scale = DensityScale.scaleForDpi(metrics.densityDpi);
		setScaleX(scale);
		setScaleY(scale);
	}
}
