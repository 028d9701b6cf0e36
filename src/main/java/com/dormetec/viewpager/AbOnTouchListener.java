package com.dormetec.viewpager;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked when 
 * an touch event in this AbViewPager has been clicked.
 */
public interface AbOnTouchListener {
	
	/**
	 * Callback method to be invoked when an touch event in this view has
	 * been clicked.
	 * @param event 触发的事件。
	 */
	public void onTouch(MotionEvent event);
}
