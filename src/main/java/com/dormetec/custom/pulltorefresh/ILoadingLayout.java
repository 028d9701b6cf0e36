package com.dormetec.custom.pulltorefresh;

/**
 * Contract for a loading view, driven by State changes and by pull progress through onPull.
 */
public interface ILoadingLayout {

	/**
	 * 下拉刷新过程中的状态
	 */
	public static enum State {
		/**
		 * Initial state.
		 */
		NONE,

		/**
		 * When the Scroll Position is changed. But not pull to refresh.
		 */
		RESET,

		/**
		 * When the UI is in a state which means that user is pulling to refresh.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is in a state which means that releasing Pull to refresh
		 * should trigger a refresh.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is currently refreshing
		 */
		REFRESHING,

		/**
		 * When the UI is currently refreshing, caused by a manual Refresh
		 * 该状态被弃用
		 */
		@Deprecated
		LOADING,

		/**
		 * 是否没有更多数据
		 */
		NO_MORE_DATA
	}

	/**
	 * Callers read the layout's content size from here, for example to judge how far a pull has
	 * gone.
	 */
	public int getContentSize();

	public void onPull(float scaleOfLayout);

	/**
	 * 设置当前下拉刷新的状态
	 */
	public void setState(State state);

	/**
	 * 获取当前下拉刷新的状态
	 */
	public State getState();
}
