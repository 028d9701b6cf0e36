/*
 * Runs once at process start. It stores itself for static access, sets the shared typeface, builds
 * the default image display options, and initialises the global image loader and the push service.
 * Both get() and options are null until onCreate has run.
 */
package com.dormetec;

import android.app.Application;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：全局字体、图片加载配置、推送初始化
 */
public class JApplication extends Application {

	private static JApplication instance;

	/** 图片加载配置：加载中、地址为空、加载失败时都显示应用图标 */
	public static DisplayImageOptions options;

	private Typeface typeface;

	public static JApplication get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that get() already works for anything the later steps reach.
		instance = this;
		// 未附带字体文件，使用系统默认字体
		typeface = Typeface.DEFAULT;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.build();
		// displayImage 之前必须初始化
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build());
		JPushInterface.init(this);
	}

	/** 全局字体，Utils.changeFonts 使用 */
	public Typeface getTypeface() {
		return typeface;
	}
}
