/*
 * A category header variant that gives the title, the progress bar and the limit text equal
 * weights. It expects the limit text to be wrapped in the day_fragment_mobile_text format. It
 * reuses the parent's inflation and view caching, then replaces each view's layout params.
 */
package cn.zalrerix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zalrerix.R;
import cn.zalrerix.util.FileSizeFormatter;

public class TrafficCategory2 extends TrafficCategory {

	public TrafficCategory2(Context context) {

		super(context);
	}

	public TrafficCategory2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrafficCategory2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public void setLimitText(String text) {
		if (this.limitView == null)
			return;

		// Zero is formatted through the same day_fragment_mobile_text string, so only text built
		// that way hides the bar. Plain formatted zero, which hides the bar in the parent, is
		// shown here.
		if (context.getResources().getString(R.string.day_fragment_mobile_text,
				FileSizeFormatter.formatFileSize(getContext(), 0)).equals(text)) {
			hideProgress();
		} else {
			showProgress();
			this.limitView.setText(text);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The parent inflates the layout and fills titleView, progressBar and limitView, which the
		// code below uses, so this call must come first. Its return value is already held in
		// container.
		super.onCreateView(parent);

		// All three views get MATCH_PARENT width with weight 1, so they share the space equally.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.weight = 1;

		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative left margin, the size of the dip_25 dimension, pulls the bar left into the
		// title's space.
		progressParams.leftMargin = -(int) context.getResources().getDimension(
				R.dimen.dip_25);
		progressParams.weight = 1;
		LinearLayout.LayoutParams limitParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		limitParams.weight = 1;
		this.titleView.setLayoutParams(titleParams);
		this.progressBar.setLayoutParams(progressParams);
		this.limitView.setLayoutParams(limitParams);
		return this.container;
	}
}
