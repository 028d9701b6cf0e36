package com.dormetec.utile;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives the finished bitmap together with its source URL and the target view.
 */
public interface OnImageDownload {
	/**
	 *  bitmap 下载好后的bitmap
	 *  imgUrl 图片url
	 *  imageView 显示的imageview控件
	 */
	public void onDownloadSucc(Bitmap bitmap, String imgUrl, ImageView imageView);
}
