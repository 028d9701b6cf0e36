/*
 * Shows the app label and the installed version name under a title bar that has only a back
 * button.
 */
package com.dormetec.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dormetec.R;

/**
 * 关于我们：应用名称与版本号
 */
public class ActivityAboutUs extends ActivityBase {

	@Override
	public void initView() {
		setContentView(R.layout.activity_about_us);
		TitleView().setTitle("关于我们").isBack(true).isDivider(true);
		PackageManager packageManager = getPackageManager();
		((TextView) findViewById(R.id.textview_about_us_name))
				.setText(packageManager.getApplicationLabel(getApplicationInfo()));
		// If the package lookup fails, this stays empty and the version line shows only its
		// prefix.
		String versionName = "";
		try {
			versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.textview_about_us_version)).setText("版本 " + versionName);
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
