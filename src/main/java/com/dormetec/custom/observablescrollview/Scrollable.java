/*
 * Contract for views that report scrolls and scroll vertically to y.
 */
package com.dormetec.custom.observablescrollview;

public interface Scrollable {

	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	void scrollVerticallyTo(int y);

	int getCurrentScrollY();

}
