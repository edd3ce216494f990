/*
 * Draws a speed readout as a TextView in an overlay window and reads its position and lock state
 * from preferences. The window manager and the layout params are static fields shared with the
 * touch listener and the posted tasks, which change them or apply them. Because initView reassigns
 * both, a second FloatIcon would take them over from the first. The added flag keeps addView and
 * removeView from running twice, and updateSpeed calls show itself, so the first speed sample
 * makes the icon appear.
 */
package cn.zalrerix.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalrerix.PreferenceUtils;

public class FloatIcon {
	private boolean added = false;
	 TextView speedView;
	static WindowManager.LayoutParams layoutParams;
	static WindowManager windowManager;
	Context context;
	 /**
	  * When true, the window carries FLAG_NOT_TOUCHABLE, so touches pass through it and a long
	  * press can never enable dragging.
	  */
	 boolean locked;
	/**
	 * Starts true, which makes ACTION_MOVE ignore drags. LongPressVibrateTask clears it and
	 * ACTION_UP sets it again.
	 */
	boolean released = true;
	public FloatIcon(Context context) {
		this.context = context;
		locked = PreferenceUtils.getBoolean("FloatIconLock", false, context);
		initView();
	}
	private void initView()
	{		
		speedView = new TextView(context);
		speedView.setText("---Kb/s");	
		speedView.setGravity(Gravity.RIGHT);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;// 让view处于左上角坐标系中，坐标从左上角开始
		// The default position is (100, 4) when nothing has been saved. savePosition writes the
		// same two keys.
		layoutParams.x = PreferenceUtils.getInt("floatx", 100, context);
		layoutParams.y = PreferenceUtils.getInt("floaty", 4, context);
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.RGBA_8888;// 背景透明
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// The lock is applied at creation as well as in setLocked, so a saved lock takes effect
		// before the view is first added.
		if(locked)
		{			
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		// The size is fixed in pixels by device model: 120x27 on M9 and 149x42 everywhere else.
		if(android.os.Build.MODEL.equals("M9"))
			layoutParams.width = 120;
		else
			layoutParams.width = 149;
		if(android.os.Build.MODEL.equals("M9"))
			layoutParams.height = 27;
		else
			layoutParams.height = 42;
		speedView.setOnTouchListener(new FloatIconTouchListener(this));
	
	}		
	public void show()
	{
		if(!added)
		{
			windowManager.addView(speedView, layoutParams);
			added = true;
		}
	}
	public void moveTo(int x,int y)
	{
		layoutParams.x = x;
		layoutParams.y = y;
		// The new position goes through a posted task, so updateViewLayout runs on the view's
		// thread and not on the caller's.
		speedView.post(new LayoutUpdateTask(this));
	}
	public void updateSpeed(long speed)
	{
		show();
		speedView.post(new SpeedTextTask(this,speed));
		
	}
	public void setLocked(boolean locked)
	{
		if(locked)
		{
			// The flags are rebuilt from scratch rather than toggled. Both branches match the set
			// built in initView, with or without FLAG_NOT_TOUCHABLE.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		else
		{
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
		this.locked = locked;
		speedView.post(new FlagsUpdateTask(this));
	}
	public void hide()
	{
		if (added) {
			windowManager.removeView(speedView);
			added = false;
		}
	}
	 /**
	  * Returns a new two-element array {x, y} holding the current position, which may not have
	  * been saved yet.
	  */
	 public int[] getPosition()
	 {
		 return new int[]{layoutParams.x,layoutParams.y};
		 
	 }
	 public void savePosition()
	 {
		 PreferenceUtils.putInt("floatx", layoutParams.x,context);
		PreferenceUtils.putInt("floaty", layoutParams.y,context);
	 }
}
