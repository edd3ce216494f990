/*
 * Shows a full-screen overlay that holds a caption and a body text from the help layout, and hands
 * every touch on it to the subclass's onTipClick. Subclasses decide what a touch does, for example
 * calling hide. Every exception from inflating, adding or removing the view is swallowed. A failed
 * show therefore leaves no window, and a hide after the view is already gone has no visible
 * effect.
 */
package cn.zalrerix.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalrerix.R;

public abstract class FloatTipWindow {
	private WindowManager windowManager;
	private Context context;
	private View tipView;
	public FloatTipWindow(Context context)
	{
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}
	public abstract void onTipClick();
	
	/**
	 * Resolves both string resource ids through the context, then delegates to show.
	 */
	public void showRes(int captionId,int contentId)
	{
		show(context.getResources().getString(captionId),
				context.getResources().getString(contentId));
	}
	public void show(String caption,String content)
	{
		try{
			//显示提示视图
			tipView = View.inflate(context, R.layout.help_info_toast, null);
			TextView tvCaption = (TextView) tipView
					.findViewById(R.id.inform_title);
			TextView tvContent = (TextView) tipView
					.findViewById(R.id.inform_text);
			tvCaption.setText(caption);
			tvContent.setText(content);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			// Width copies MATCH_PARENT from height, so the tip covers the whole screen and
			// receives every touch on it.
			params.width = params.height;
			params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			params.format = PixelFormat.RGBA_8888;// 背景透明
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// Every touch event, not only a tap, reaches onTipClick through TipTouchListener.
			tipView.setOnTouchListener(new TipTouchListener(this));
			windowManager.addView(tipView, params);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void hide()
	{
		try{
			if (tipView != null) {
				windowManager.removeView(tipView);
			}
		}
		catch(Exception ex)
		{
			
		}		
	}
	
}
