package com.dormetec.custom.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling and the user's touches to an ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

	private ObservableScrollViewCallbacks mCallbacks;
	private int mPrevScrollY;
	private ScrollState mScrollState = ScrollState.STOP;
	private boolean mFirstScroll;
	private boolean mDragging;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
			if (mFirstScroll) {
				mFirstScroll = false;
			}
			// 内容向上移动为 UP，向下为 DOWN
			if (mPrevScrollY < t) {
				mScrollState = ScrollState.UP;
			} else if (t < mPrevScrollY) {
				mScrollState = ScrollState.DOWN;
			}
			mPrevScrollY = t;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 手指按下：下一次滚动是本次拖动的第一次
			mFirstScroll = mDragging = true;
			mScrollState = ScrollState.STOP;
			mCallbacks.onDownMotionEvent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mFirstScroll = mDragging = false;
				mCallbacks.onUpOrCancelMotionEvent(mScrollState);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks = listener;
	}

	@Override
	public void scrollVerticallyTo(int y) {
		scrollTo(0, y);
	}

	@Override
	public int getCurrentScrollY() {
		return getScrollY();
	}
}
