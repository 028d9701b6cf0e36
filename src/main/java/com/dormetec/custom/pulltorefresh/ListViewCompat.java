package com.dormetec.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dormetec.fragment.SlideView;

/**
 * ListView whose rows may be SlideViews: it remembers the row last touched (getPosition()) and
 * passes the touches to that row. While the row takes a gesture (a sideways slide), the list
 * itself gets a cancel and no further events of that gesture, so it neither scrolls nor clicks.
 */
public class ListViewCompat extends ListView {

	private int mPosition = INVALID_POSITION;
	private SlideView mFocusedItemView;
	private boolean mSliding;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return the adapter position of the row last touched (INVALID_POSITION before any touch on a
	 * row)
	 */
	public int getPosition() {
		return mPosition;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mSliding = false;
			mFocusedItemView = null;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				mPosition = position;
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		if (mFocusedItemView != null) {
			boolean taken = mFocusedItemView.onRequireTouchEvent(ev);
			if (!mSliding && taken) {
				mSliding = true;
				if (action != MotionEvent.ACTION_DOWN) {
					// 列表收到的手势到此结束
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (mSliding) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
