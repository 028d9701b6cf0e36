package com.dormetec.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dormetec.R;

/**
 * 可左右滑动的订单行：内容居中，左右两侧各藏着一个操作区（left_holder / right_holder）。
 * Sliding the row left reveals right_holder, sliding it right reveals left_holder; getScrollX()
 * is 0 while closed. The touches come from ListViewCompat through onRequireTouchEvent.
 * <p>
 * The holders are taken out of the content view when it has them (ids left_holder /
 * right_holder), otherwise built here; del_iv is added (GONE) to the right holder when the content
 * has none.
 */
public class SlideView extends ViewGroup {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		/**
		 * @param view   the SlideView
		 * @param status SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL or SLIDE_STATUS_ON
		 */
		void onSlide(View view, int status);
	}

	private static final int DURATION = 200;

	private View mContentView;
	private View mLeftHolder;
	private View mRightHolder;
	private OnSlideListener mOnSlideListener;
	private final Scroller mScroller;
	private final int mTouchSlop;

	private float mDownX, mDownY;
	private int mStartScrollX;
	private boolean mDragging; // 本次手势是横向滑动
	private boolean mGaveUp; // 本次手势是竖向的，不再滑动
	private boolean mTapToClose; // 按在已打开行的内容上：抬起时关闭
	private boolean mIsMoveClick;

	public SlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		removeAllViews();
		mContentView = view;
		mLeftHolder = takeHolder(view, R.id.left_holder);
		mRightHolder = takeHolder(view, R.id.right_holder);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mLeftHolder);
		addView(mRightHolder);
		if (findViewById(R.id.del_iv) == null && mRightHolder instanceof ViewGroup) {
			ImageView del = new ImageView(getContext());
			del.setId(R.id.del_iv);
			del.setImageResource(android.R.drawable.ic_menu_delete);
			del.setVisibility(GONE);
			((ViewGroup) mRightHolder).addView(del);
		}
	}

	/** The holder with this id, moved out of the content; or a new "删除" holder. */
	private View takeHolder(View content, int id) {
		View holder = content.findViewById(id);
		if (holder != null && holder != content) {
			((ViewGroup) holder.getParent()).removeView(holder);
			holder.setVisibility(VISIBLE);
			return holder;
		}
		int padding = dp(20);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setId(id);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xFFE84E40);
		layout.setPadding(padding, 0, padding, 0);
		layout.setClickable(true);
		TextView text = new TextView(getContext());
		text.setText("删除");
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		layout.addView(text);
		return layout;
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Closes at once, without animation or callback (used when a row is bound again). */
	public void reset() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
		mDragging = false;
		mTapToClose = false;
		mIsMoveClick = false;
	}

	/** Slides closed. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * @return true when the row was closed already; otherwise it starts closing and returns false
	 */
	public boolean close() {
		if (getScrollX() == 0) {
			return true;
		}
		shrink();
		return false;
	}

	/** Whether the last touch gesture on this row was a slide (or closed the open row). */
	public boolean isMoveClick() {
		return mIsMoveClick;
	}

	/**
	 * Feeds one touch event of the list holding this row (the list's coordinates).
	 *
	 * @return true while this row takes the gesture (a sideways slide, or a tap that closes it);
	 * the list then should not handle it
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = x;
			mDownY = y;
			mStartScrollX = getScrollX();
			mDragging = false;
			mGaveUp = false;
			mIsMoveClick = false;
			mTapToClose = mStartScrollX != 0 && !isOverOpenHolder(x - getLeft());
			if (mTapToClose) {
				mIsMoveClick = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mDownX;
			float dy = y - mDownY;
			if (!mDragging && !mGaveUp) {
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					mIsMoveClick = true;
					if (mOnSlideListener != null) {
						mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
					}
				} else if (Math.abs(dy) > mTouchSlop) {
					mGaveUp = true;
				}
			}
			if (mDragging) {
				int scrollX = (int) (mStartScrollX - dx);
				scrollX = Math.max(-mLeftHolder.getWidth(), Math.min(scrollX, mRightHolder.getWidth()));
				scrollTo(scrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean taken = mDragging || mTapToClose;
			if (mDragging) {
				// 超过一半就打开，否则收回
				int scrollX = getScrollX();
				int target = 0;
				if (scrollX > mRightHolder.getWidth() / 2) {
					target = mRightHolder.getWidth();
				} else if (scrollX < -mLeftHolder.getWidth() / 2) {
					target = -mLeftHolder.getWidth();
				}
				smoothScrollTo(target);
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
				}
			} else if (mTapToClose) {
				shrink();
			}
			mDragging = false;
			mTapToClose = false;
			return taken;
		default:
			break;
		}
		return mDragging || mTapToClose;
	}

	/** x in this view's coordinates: whether it lies on the holder that is shown now. */
	private boolean isOverOpenHolder(float x) {
		int scrollX = getScrollX();
		return (scrollX > 0 && x >= getWidth() - scrollX) || (scrollX < 0 && x <= -scrollX);
	}

	private void smoothScrollTo(int x) {
		mScroller.abortAnimation();
		int dx = x - getScrollX();
		if (dx != 0) {
			mScroller.startScroll(getScrollX(), 0, dx, 0, DURATION);
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mContentView == null) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			return;
		}
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		int holderHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		measureHolder(mLeftHolder, width, holderHeightSpec);
		measureHolder(mRightHolder, width, holderHeightSpec);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	private void measureHolder(View holder, int maxWidth, int heightSpec) {
		LayoutParams lp = holder.getLayoutParams();
		int widthSpec = lp != null && lp.width > 0
				? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		holder.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContentView == null) {
			return;
		}
		int width = r - l;
		int height = mContentView.getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		// 左侧操作区在内容左边，右侧的在内容右边，都在可见区域外
		mLeftHolder.layout(-mLeftHolder.getMeasuredWidth(), 0, 0, height);
		mRightHolder.layout(width, 0, width + mRightHolder.getMeasuredWidth(), height);
	}
}
