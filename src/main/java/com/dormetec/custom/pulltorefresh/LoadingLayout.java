package com.dormetec.custom.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部 / 上拉加载的底部: a 60dp strip with a spinner (while refreshing) and a text that
 * follows the state. Built in code.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final int mContentHeight;
	private final ProgressBar mProgressBar;
	private final TextView mTextView;
	private State mState = State.NONE;

	/**
	 * @param header true: the header shown above the list; false: the footer below it
	 */
	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		float density = context.getResources().getDisplayMetrics().density;
		mContentHeight = (int) (60 * density + 0.5f);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		int progressSize = (int) (20 * density + 0.5f);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
		progressParams.rightMargin = (int) (8 * density + 0.5f);
		mProgressBar.setVisibility(View.GONE);
		content.addView(mProgressBar, progressParams);

		mTextView = new TextView(context);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTextView.setTextColor(Color.GRAY);
		content.addView(mTextView);

		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
		setState(State.RESET);
	}

	@Override
	public int getContentSize() {
		return mContentHeight;
	}

	@Override
	public void onPull(float scaleOfLayout) {
		// 文字随状态变化，拉动比例无需额外处理
	}

	@Override
	public void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			mTextView.setText(mHeader ? "松开后刷新" : "松开后加载");
			break;
		case REFRESHING:
			mTextView.setText(mHeader ? "正在刷新..." : "正在加载...");
			break;
		case NO_MORE_DATA:
			mTextView.setText("已经是最后一页了");
			break;
		default:
			mTextView.setText(mHeader ? "下拉可以刷新" : "上拉加载更多");
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}
}
