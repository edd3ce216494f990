package cn.zalrerix.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalrerix.R;

//流量信息显示（已用、当前速度）
public class TrafficInfoView extends Preference {

	/**
	 * Views from the latest onCreateView; they stay null until the preference's view is first
	 * created.
	 */
	View root;
	TextView title, usedView, speedView;
	
	/**
	 * Each constructor passes straight to Preference; the views are built later in onCreateView.
	 */
	public TrafficInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrafficInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrafficInfoView(Context context) {
        super(context);
    }
    
    /**
     * Text set before the view exists is dropped, not stored for later.
     */
    public void setUsedText(String text) {
    	if (usedView != null)
    		usedView.setText(text);
    }
    
    public void setSpeedText(String text) {
    	if (speedView != null)
	    	speedView.setText(text);
    }
    
    @Override
    protected void onBindView(View view) {
    	super.onBindView(view);
    	// The layout uses its own title id, so the preference title is copied in on every bind.
    	if (title != null)
    		title.setText(getTitle());
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
    	// Inflates a custom row layout and keeps the title, used and speed TextViews for the
    	// setters.
    	LayoutInflater layoutInflater = 
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	// The view is not attached to the parent here; the returned root is handed back to the
    	// preference.
    	root = layoutInflater.inflate(R.layout.data_info, parent, false);
    	
    	title = (TextView) root.findViewById(R.id.info_title);
    	usedView = (TextView) root.findViewById(R.id.info_used);
    	speedView = (TextView) root.findViewById(R.id.info_speed);
    	
    	return root;
    }
}
