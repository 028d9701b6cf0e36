/*
 * Shows an ad whose title and image file name arrive in the launch extras. The title fills both
 * the title bar and the body text.
 */
package com.dormetec.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;

/**
 * 广告页：首页广告位的标题与图片
 */
public class ActivityAd extends ActivityBase {

	@Override
	public void initView() {
		setContentView(R.layout.activity_ad);
		String title = getString("title");
		TitleView().setTitle(title).isBack(true).isDivider(true);
		((TextView) findViewById(R.id.textview_ad_title)).setText(title);
		ImageView imageView = (ImageView) findViewById(R.id.imageview_ad);
		// The extra holds only a file name, which is appended to the fixed image base URL. The
		// shared options show the launcher icon while loading and on failure.
		String imgUrl = "http://shop.example/images/" + getString("img");
		ImageLoader.getInstance().displayImage(imgUrl, imageView, JApplication.options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		}
	}
}
