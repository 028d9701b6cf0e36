package com.dormetec.custom.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the wheel picker view of the wheel library: only the type, which the
 * OnWheel*Listener interfaces name. Nothing in the app creates one.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
