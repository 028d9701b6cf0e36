/*
 * Keeps one shared holder that lazily builds a single request queue and an image loader backed by
 * an in-memory bitmap cache, and cancels requests by tag. Call getInstance first. The queue exists
 * only after getImageLoader has run once, so a cancel made before that reaches only JApi.
 */
package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dormetec.net.JApi;

/**
 * 应用自己的Volley封装：一个RequestQueue，带内存缓存的ImageLoader，按tag取消请求
 */
public class JVolley {
	private static JVolley instance;
	private Context context;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private JVolley(Context context) {
		this.context = context;
	}

	public static synchronized JVolley getInstance(Context context) {
		if (instance == null) {
			// Only the application context is stored, so the singleton does not hold on to
			// whichever activity first asked for it.
			instance = new JVolley(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 图片加载器（第一次使用时才创建请求队列）
	 */
	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// This is the only place requestQueue is assigned, which is why cancelFromRequestQueue
			// checks it for null.
			requestQueue = Volley.newRequestQueue(context);
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
		return imageLoader;
	}

	/**
	 * 取消tag下的所有请求：Volley队列里的和JApi正在执行的
	 * @param tag 页面的TAG
	 */
	public void cancelFromRequestQueue(String tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
		JApi.cancel(tag);
	}

	/**
	 * 图片内存缓存（最多4M）
	 */
	private static class BitmapCache implements ImageLoader.ImageCache {
		/**
		 * The capacity counts bytes, not entries. sizeOf charges each bitmap rowBytes × height, so
		 * a 1080 × 1080 ARGB_8888 bitmap (4320 × 1080 ≈ 4.4 MB) is larger than the 4,194,304-byte
		 * limit.
		 */
		private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}
