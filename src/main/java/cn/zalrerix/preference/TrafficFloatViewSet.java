/*
 * Dialog preference for repositioning the floating traffic icon. It shows the icon, reads its
 * current position and attaches two 0..100 seek bars whose listeners shift it up to 50 pixels
 * either way within the screen. xOffset and yOffset hold the live position shared by the two seek
 * listeners. The Save, Default and Back buttons get their handlers, and the starting offsets go to
 * the Back handler. Without a float icon, only a toast is shown and none of these handlers are
 * attached.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.zalrerix.R;
import cn.zalrerix.floatwindow.FloatIcon;
import cn.zalrerix.service.MonitorService;

//调整悬浮窗位置
public class TrafficFloatViewSet extends DialogPreference {

	/**
	 * Context from the constructor, used for services, layout and toasts.
	 */
	private Context context;
	
	//Used for moving float view
	int xOffset, yOffset;
	
	public TrafficFloatViewSet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	public TrafficFloatViewSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.floatview_position, null);
		builder.setView(v);
		
		//获取手机屏幕的长和宽，用于判断移动的边界
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Raw display size in pixels is the upper bound each seek listener accepts: width for X,
		// height for Y.
		@SuppressWarnings("deprecation")
		int xBoundary = display.getWidth();
		@SuppressWarnings("deprecation")
		int yBoundary = display.getHeight();
		
		FloatIcon floatIcon = MonitorService.getFloatIcon();
		if (floatIcon == null) {
			Toast.makeText(context, R.string.preference_floatview_adjust_service_null, Toast.LENGTH_LONG).show();
    	} else {
    		// The icon is made visible so each seek move shows on screen while the dialog is open.
    		floatIcon.show();
    		// One array is handed to both seek listeners and the Back handler as the starting
    		// point; the seek listeners only read it.
    		int offsets[] = floatIcon.getPosition();
    		xOffset = offsets[0];
    		yOffset = offsets[1];
    		
    		SeekBar sBar_x = (SeekBar) v.findViewById(R.id.float_x);
    		sBar_x.setMax(100);
    		// Progress is set before any listener is attached, so opening the dialog does not move
    		// the icon. With 50 of 100 in the middle, progress 0 means start − 50.
    		sBar_x.setProgress(50);
    		
    		SeekBar sBar_y = (SeekBar) v.findViewById(R.id.float_y);
    		sBar_y.setMax(100);
    		sBar_y.setProgress(50);
    		
    		sBar_x.setOnSeekBarChangeListener(new HorizontalSeekListener(this, offsets, xBoundary, floatIcon));
    		sBar_y.setOnSeekBarChangeListener(new VerticalSeekListener(this, offsets, yBoundary, floatIcon));
    		
    		builder.setPositiveButton(R.string.preference_floatview_adjust_save, new SaveFloatViewClickListener(this, floatIcon));
    		builder.setNeutralButton(R.string.preference_floatview_adjust_default, new ResetFloatViewClickListener(this, floatIcon));
    		builder.setNegativeButton(R.string.preference_floatview_adjust_back, new BackFloatViewClickListener(this, floatIcon, offsets));
    	}
	}
}
