/*
 * Base fragment whose view is built in onCreate, not in onCreateView: onCreate calls the
 * subclass's initView, which must call setContentView, then applies the app typeface to
 * contentView and sets isLoad, and onCreateView only hands that view back. It lazily caches a
 * loading dialog, the display metrics, the screen size, a TitleView and a tag borrowed from the
 * host ActivityBase. That tag ties the lifecycle hooks together: onResume and onPause report page
 * start and end to MobclickAgent, and onStop (only when the host is finishing) and onDestroy
 * cancel JVolley requests filed under it.
 */
package com.dormetec.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.JVolley;
import com.umeng.analytics.MobclickAgent;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityBase;
import com.dormetec.custom.TitleView;
import com.dormetec.utile.Utils;

public class FragmentBase extends Fragment implements View.OnClickListener {
	public View contentView;
	private Dialog dialogLoading;
	public boolean isLoad = false;
	private DisplayMetrics displayMetrics;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private String TAG = "";
	private TitleView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to leave contentView set; the cast below also needs the layout's root to be
		// a ViewGroup, or it throws ClassCastException.
		initView();
		changeFonts((ViewGroup) contentView);
		isLoad = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view already exists from onCreate, so every call returns the same instance instead
		// of inflating a new one.
		return contentView;
	}

	public void setContentView(int res) {
		// Only the first call inflates; later calls with another layout are ignored.
		if (contentView == null) {
			contentView = LinearLayout.inflate(getActivity(), res, null);
		}

	}
//   当重新返回页面时
	public void onRefresh() {

	}
//   设置字体
	public void changeFonts(ViewGroup viewGroup) {
		Utils.changeFonts(viewGroup, getActivity(), JApplication.get().getTypeface());
	}

	/**
	 * Built against contentView on first use, so call this only after setContentView.
	 */
	public TitleView TitleView() {
		if (titleView == null) {
			titleView = new TitleView(getActivity(), contentView, this);
		}
		return titleView;
	}

	public void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	//	显示吐丝
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
//  屏幕参数
	public DisplayMetrics getDisplayMetrics() {
		// Read once from the default display and cached, so later changes to the display are not
		// picked up.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		}
		return displayMetrics;
	}

//  获得屏幕宽度
	public int getScreenWidth() {
		// 0 means "not read yet"; a real width of 0 would simply be read again on each call.
		if (screenWidth == 0) {
			screenWidth = getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

//  获得屏幕高度
	public int getScreenHeight() {
		if (screenHeight == 0) {
			screenHeight = getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	//页面跳转
	public void startActivity(Class<?> clazz) {
		// An empty Bundle is passed so that putExtras always receives a non-null bundle.
		startActivity(clazz, new Bundle());
	}

	public void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> clazz, int code) {
		startActivityForResult(clazz, new Bundle(), code);
	}

	public void startActivityForResult(Class<?> clazz, Bundle bundle, int code) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtras(bundle);
		startActivityForResult(intent, code);
	}
//  获得TAg
	public String getTAG() {
		// An empty string means "not fetched yet"; the host must be an ActivityBase or the cast
		// throws, and a host tag of "" is fetched again on every call.
		if ("".equals(TAG)) {
			ActivityBase activityBase = (ActivityBase) getActivity();
			TAG = activityBase.getTAG();

		}

		return TAG;

	}

//  显示正在加载对话框
	public void showLoadingDialog() {
		// The dialog is built and its frame animation started only on the first call; later calls
		// re-show the same dialog.
		if (dialogLoading == null) {
			dialogLoading = new Dialog(getActivity(), R.style.whitedialog);
			dialogLoading.setContentView(R.layout.view_dialog_loading);
			ImageView imageView = (ImageView) dialogLoading.findViewById(R.id.imageview_dialog_loading);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();

		}

		dialogLoading.show();
	}

// 取消对话框
	public void dismissLoadingDialog() {
		// Does nothing if showLoadingDialog was never called.
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}

	}

//	当页面生命周期变为stop且宿主结束时取消所有请求
	@Override
	public void onStop() {
		super.onStop();
		// Subclasses pass getTAG() as the request tag, so this cancels their outstanding calls,
		// but only when the host is finishing: a page that is only left keeps them.
		if (getActivity().isFinishing())
			JVolley.getInstance(getActivity()).cancelFromRequestQueue(getTAG());
	}

//	当页面生命周期变为resume的时候，统计页面开始
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG()); //统计页面
	}

//	当页面生命周期变为Pause的时候，统计页面结束
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels unconditionally, which covers requests that onStop kept because the host was not
		// finishing.
		JVolley.getInstance(getActivity()).cancelFromRequestQueue(getTAG());
	}

}
