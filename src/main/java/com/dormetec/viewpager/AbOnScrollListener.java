package com.dormetec.viewpager;

/**
 * Interface definition for a callback to be invoked when
 * the view has been scrolled.
 */
public interface AbOnScrollListener {
	
	/**
	 * 滚动停止后触发
	 */
	public void onScrollStoped();
	
	/**
	 * 滚动中触发
	 */
	public void onScroll(int scrollX);
	
	/**
	 * 向右滚动触发
	 */
	public void onScrollToRight();
	
	/**
	 * 向左滚动触发
	 */
	public void onScrollToLeft();
	
}
