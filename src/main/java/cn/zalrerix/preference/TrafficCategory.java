/*
 * A category header that shows a title, a progress bar out of 100 and a limit text. onCreateView
 * inflates the category layout, keeps the three views in fields, picks the title color by device,
 * and starts with the progress hidden. setProgress and setLimitText then update the kept views.
 * Every update checks for null, so calls made before onCreateView are ignored.
 */
package cn.zalrerix.preference;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalrerix.R;
import cn.zalrerix.util.FileSizeFormatter;

public class TrafficCategory extends PreferenceCategory {
	protected View container;
	protected TextView titleView;
	protected ProgressBar progressBar;
	protected TextView limitView;
	protected Context context;
	

	public TrafficCategory(Context context) {

		super(context);
		this.context = context;
	}

	public TrafficCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TrafficCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		// Uses INVISIBLE rather than GONE, so the header keeps its size and layout while the bar
		// is hidden.
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.INVISIBLE);
		if (this.limitView != null)
			this.limitView.setVisibility(View.INVISIBLE);
	}

	public void setProgress(int progress) {
		// Values above 100 are clamped to match setMax(100); for example, 135 becomes 100.
		// Negative values reach the bar unchanged.
		if (progress > 100)
			progress = 100;
		if (this.progressBar != null)
			this.progressBar.setProgress(progress);
	}
	

	public void setLimitText(String text) {
		if (this.limitView == null)
			return;
		// Text equal to the formatted zero size hides both views instead of being shown. The match
		// only works when the caller formats through the same FileSizeFormatter.
		if (FileSizeFormatter.formatFileSize(getContext(), 0).equals(text)) {
			hideProgress();
		} else {
			showProgress();
			this.limitView.setText(text);
		}
	}

	protected void showProgress() {
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.VISIBLE);
		if (this.limitView != null)
			this.limitView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onBindView(View view) {
		// Does not call super.onBindView; only the title is refreshed, because onCreateView builds
		// its own layout.
		if (this.titleView != null)
			this.titleView.setText(getTitle());
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.container = li.inflate(R.layout.category, parent, false);
		this.titleView = ((TextView) this.container
				.findViewById(R.id.category_title));
		// The title color is category_blue on device m9, black when neither the brand nor the
		// manufacturer string matches, and the layout's own color otherwise.
		if(android.os.Build.DEVICE.equals("m9"))
		{
			titleView.setTextColor(context.getResources().getColor(R.color.category_blue));
		}
		else if(!android.os.Build.BRAND.equals("Meizu") && !android.os.Build.MANUFACTURER.equals("Meizu"))
		{
			titleView.setTextColor(android.graphics.Color.BLACK);
		}	
		this.progressBar = ((ProgressBar) this.container
				.findViewById(R.id.category_progress));
		this.progressBar.setMax(100);
		this.limitView = ((TextView) this.container
				.findViewById(R.id.category_limit));
		// Starts hidden until setLimitText receives a nonzero limit.
		hideProgress();
		return this.container;
	}

}
