package com.dormetec.viewpager;

/**
 * Interface definition for a callback to be invoked when 
 * an item in this AbTitleViewPager has been clicked.
 */
public interface AbOnItemClickListener {

	/**
	 * Callback method to be invoked when an item in this view has
	 * been clicked.
	 * @param position The position of the clicked item.
	 */
	public void onClick(int position);
}
