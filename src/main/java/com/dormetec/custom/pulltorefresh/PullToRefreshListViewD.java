package com.dormetec.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载的 ListViewCompat, for lists of SlideView rows.
 */
public class PullToRefreshListViewD extends PullToRefreshBase<ListViewCompat> {

	public PullToRefreshListViewD(Context context) {
		super(context);
	}

	public PullToRefreshListViewD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListViewCompat createRefreshableView(Context context, AttributeSet attrs) {
		return new ListViewCompat(context);
	}
}
