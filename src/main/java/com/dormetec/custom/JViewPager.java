package com.dormetec.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still turns pages.
 */
public class JViewPager extends ViewPager {

	private boolean canScroll = true;

	public JViewPager(Context context) {
		super(context);
	}

	public JViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false: the user can no longer swipe between pages.
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
