/*
 * Stand-in for the Flyme SDK's TimePicker, which no registry serves: it hands on to
 * android.widget.TimePicker.
 */
package com.meizu.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
