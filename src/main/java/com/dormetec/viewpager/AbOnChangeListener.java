package com.dormetec.viewpager;

public interface AbOnChangeListener {

	/**
	 * Called whenever the page changes.
	 */
	public void onChange(int position);
}
