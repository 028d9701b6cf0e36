package com.dormetec.custom.observablescrollview;

/**
 * Callback interface for being notified that a scrollable view has been
 * scrolled or the user has interacted with it.
 * This is usually called when onScrollChanged is called from a child View
 * which implement Scrollable.
 */
public interface ObservableScrollViewCallbacks {

	/**
	 * Callback method to be called when the list or grid has been scrolled.
	 * This will be called during the scroll, not just once it has finished
	 * scrolling
	 *
	 * @param scrollY        the current scroll Y position in pixels
	 * @param firstScroll    whether this is the first scroll event or not
	 * @param dragging whether the scroll is a result of a drag
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * Callback method to be called when ScrollState is changed triggered by MotionEvent.ACTION_DOWN.
	 */
	public void onDownMotionEvent();

	/**
	 * Callback method to be called when ScrollState is changed triggered by MotionEvent.ACTION_UP or MotionEvent.ACTION_CANCEL.
	 *
	 * @param scrollState last detected ScrollState of dragging
	 */
	public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
