package com.dormetec.custom.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the sliding menu view of the SlidingMenu library: only the type, which
 * slidingmenu.lib.SlidingActivityBase names (that interface imports it from this package).
 * Nothing in the app creates one.
 */
public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
