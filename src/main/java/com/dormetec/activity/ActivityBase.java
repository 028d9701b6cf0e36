package com.dormetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.JVolley;
import com.umeng.analytics.MobclickAgent;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.custom.TitleView;
import com.dormetec.utile.MyToast;
import com.dormetec.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base screen for the app's activities. A subclass calls setContentView inside initView. The base
 * then applies the app typeface, reports to analytics and push in onResume and onPause, and
 * cancels this screen's requests by tag on stop and on destroy.
 */
public class ActivityBase extends FragmentActivity implements View.OnClickListener {
	private String TAG = "";
	private int screenWidth = 0, screenHeight = 0;
	private DisplayMetrics displayMetrics;
	private Bundle bundle;
	private Dialog dialogLoading;
	private TitleView titleView;
	/**
	 * True means the next back press finishes at once. False means the first press only shows a
	 * hint. It starts true, so a single back press finishes by default.
	 */
	private boolean isFinish = true;
	private static final int time2Finish = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first. getRootView reads the first child of the content frame, and
		// that child exists only after the subclass has set its layout.
		initView();
		changeFonts(getRootView());
	}

	public void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获得tag
	 *
	 * @return
	 */
	public String getTAG() {
		// Derived once from toString. For example,
		// "com.dormetec.activity.ActivityBrandInfo@41a2" gives "ActivityBrandInfo". Requests
		// are sent with this tag and cancelled by it.
		if ("".equals(TAG)) {
			String contextString = getActivity().toString();
			TAG = contextString.substring(contextString.lastIndexOf(".") + 1,
					contextString.indexOf("@"));
		}
		return TAG;
	}

	/**
	 * 改变字体
	 *
	 * @param root
	 */
	public void changeFonts(ViewGroup root) {
		Utils.changeFonts(root, getActivity(), JApplication.get().getTypeface());
	}

	/**
	 * 获取contentView
	 *
	 * @return
	 */
	private ViewGroup getRootView() {
		return (ViewGroup) ((ViewGroup) getActivity().findViewById(
				android.R.id.content)).getChildAt(0);
	}

	/**
	 * 初始化标题栏
	 *
	 * @return
	 */
	public TitleView TitleView() {
		if (titleView == null) {
			titleView = new TitleView(getActivity(), this);
		}
		return titleView;
	}

	/**
	 * 显示对话框
	 */
	public void showLoadingDialog() {
		// Created once and reused afterwards. The frame animation is started only at creation.
		if (dialogLoading == null) {
			dialogLoading = new Dialog(getActivity(), R.style.whitedialog);
			dialogLoading.setContentView(R.layout.view_dialog_loading);
			final ImageView imageView_dialog = (ImageView) dialogLoading
					.findViewById(R.id.imageview_dialog_loading);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView_dialog
					.getBackground();
			animationDrawable.start();
		}
		dialogLoading.show();
	}

	/**
	 * 隐藏对话框
	 */
	public void dismissLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
	}

	/**
	 * 显示提示框
	 *
	 * @param strMsg
	 */
	public void showToast(String strMsg) {
		MyToast.showToast(getActivity(), strMsg);
	}

	public ActivityBase getActivity() {
		return this;
	}

	/**
	 * 获取屏幕参数
	 *
	 * @return
	 */
	public DisplayMetrics getDisplayMetrics() {
		// Read once and cached for the life of the activity.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		}
		return displayMetrics;
	}

	/**
	 * 屏幕宽度
	 *
	 * @return
	 */
	public int getScreenWidth() {
		// Zero marks the value as not read yet, so the width is fetched from display metrics on
		// first use.
		if (screenWidth == 0) {
			screenWidth = getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	/**
	 * 屏幕高度
	 *
	 * @return
	 */
	public int getScreenHeight() {
		if (screenHeight == 0) {
			screenHeight = getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	/**
	 * 无参跳转页面
	 *
	 * @param class1
	 */
	public void startActivity(Class<?> class1) {
		startActivity(class1, new Bundle());
	}

	/**
	 * 有参跳转页面
	 *
	 * @param class1
	 * @param bundle
	 */
	public void startActivity(Class<?> class1, Bundle bundle) {
		Intent intent = new Intent(getActivity(), class1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 无参跳转页面
	 *
	 * @param class1
	 */
	public void startActivityForResult(Class<?> class1, int requestCode) {
		startActivityForResult(class1, new Bundle(), requestCode);
	}

	/**
	 * 有参跳转页面
	 *
	 * @param class1
	 * @param bundle
	 */
	public void startActivityForResult(Class<?> class1, Bundle bundle,
									   int requestCode) {
		Intent intent = new Intent(getActivity(), class1);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取bundle
	 *
	 * @return
	 */
	public Bundle getBundle() {
		// Never returns null. Without extras an empty Bundle is used. For a missing key the
		// primitive getters below then return 0 or false, and the array and object getters return
		// null.
		if (bundle == null) {
			bundle = getIntent().getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
		}
		return bundle;
	}

	/**
	 * 获取boolean
	 *
	 * @param key
	 * @return
	 */
	public boolean getBoolean(String key) {
		return getBundle().getBoolean(key);
	}

	/**
	 * 获取booleanArray
	 *
	 * @param key
	 * @return
	 */
	public boolean[] getBooleanArray(String key) {
		return getBundle().getBooleanArray(key);
	}

	/**
	 * 获取double
	 *
	 * @param key
	 * @return
	 */
	public double getDouble(String key) {
		return getBundle().getDouble(key);
	}

	/**
	 * 获取doubleArray
	 *
	 * @param key
	 * @return
	 */
	public double[] getDoubleArray(String key) {
		return getBundle().getDoubleArray(key);
	}

	/**
	 * 获取float
	 *
	 * @param key
	 * @return
	 */
	public float getFloat(String key) {
		return getBundle().getFloat(key);
	}

	/**
	 * 获取floatArray
	 *
	 * @param key
	 * @return
	 */
	public float[] getFloatArray(String key) {
		return getBundle().getFloatArray(key);
	}

	/**
	 * 获取int
	 *
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		return getBundle().getInt(key);
	}

	/**
	 * 获取intArray
	 *
	 * @param key
	 * @return
	 */
	public int[] getIntArray(String key) {
		return getBundle().getIntArray(key);
	}

	/**
	 * 获取IntegerArrayList（Integer）
	 *
	 * @param key
	 * @return
	 */
	public ArrayList<Integer> getIntegerArrayList(String key) {
		return getBundle().getIntegerArrayList(key);
	}

	/**
	 * 获取long
	 *
	 * @param key
	 * @return
	 */
	public long getLong(String key) {
		return getBundle().getLong(key);
	}

	/**
	 * 获取longArray
	 *
	 * @param key
	 * @return
	 */
	public long[] getLongArray(String key) {
		return getBundle().getLongArray(key);
	}

	/**
	 * 获取Serializable
	 *
	 * @param key
	 * @return
	 */
	public Serializable getSerializable(String key) {
		return getBundle().getSerializable(key);
	}

	/**
	 * 获取String
	 *
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		return getBundle().getString(key);
	}

	/**
	 * 获取stringArray
	 *
	 * @param key
	 * @return
	 */
	public String[] getStringArray(String key) {
		return getBundle().getStringArray(key);
	}

	/**
	 * 获取StringArrayList
	 *
	 * @param key
	 * @return
	 */
	public ArrayList<String> getStringArrayList(String key) {
		return getBundle().getStringArrayList(key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and passed to keyBack. Other keys get the default handling.
		boolean res = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				keyBack();
				break;

			default:
				res = super.onKeyDown(keyCode, event);
				break;
		}
		return res;
	}

	/**
	 * 设置是否finish
	 *
	 * @param twoPressExit {@link Boolean}
	 */
	public void setFinish(boolean twoPressExit) {
		// Stored inverted. Passing true turns on the two-press exit. Passing false lets a single
		// back press finish.
		this.isFinish = !twoPressExit;
	}

	/**
	 * 点击2次退出
	 */
	public void keyBack() {
		// The first press shows a hint and arms the exit, and a second press within 2000 ms
		// finishes. Afterwards the timer thread clears the flag and ends, so a later press shows
		// the hint again.
		if (!isFinish) {
			isFinish = true;
			showToast("再次点击退出");
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isFinish = false;
					timer.cancel();
				}
			}, time2Finish);
		} else
			finish();
	}

	/**
	 * umeng与JPush统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		JPushInterface.onResume(getActivity());
	}

	/**
	 * umeng与JPush统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		JPushInterface.onPause(getActivity());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops requests still queued under this screen's tag, so their responses do not arrive
		// after the activity is gone.
		JVolley.getInstance(this).cancelFromRequestQueue(getTAG());
		dismissLoadingDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Requests are also dropped on stop, but only when the screen is finishing. initView does
		// not run again when the screen returns, so a screen that is only left keeps them.
		if (isFinishing())
			JVolley.getInstance(this).cancelFromRequestQueue(getTAG());
	}

}
