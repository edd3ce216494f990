/*
 * A density-scaled check box that swaps its button drawable: every setChecked call resets it to
 * the firewall check drawable, and setNotSelectAll(true) switches it to the switch-thumb drawable
 * until the next setChecked.
 */
package cn.zalrerix.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.zalrerix.R;

public class Mz3StateCheckBox extends MzCheckBox {

	public Mz3StateCheckBox(Context context) {
		super(context);
	}

	public Mz3StateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Mz3StateCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setButtonDrawable(R.drawable.mz_btn_check_firewall);
	}

	public void setNotSelectAll(boolean isNotSelectAll) {
		if (isNotSelectAll) {
			setButtonDrawable(R.drawable.mz_switch_thumb);
		}
	}
}
