/*
 * Shows a fixed contact web page in a WebView, with a back button in the title bar. The loading
 * dialog stays up until the page finishes loading.
 */
package com.dormetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormetec.R;

public class ActivityContact extends ActivityBase {
	private WebView wv;

	@Override
	public void initView() {
		setContentView(R.layout.activity_contact);
		TitleView().isBack(true).isDivider(true).show();
		wv = (WebView) findViewById(R.id.inspect_details_wv);
		((TextView) findViewById(R.id.textview_title_mid)).setText("联系我们");
		((ImageButton) findViewById(R.id.imagebutton_title_left))
				.setOnClickListener(this);
		loadData();
	}
	private void loadData() {
		showLoadingDialog();
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		wv.loadUrl("http://shop.example/contact.html");
		wv.setWebViewClient(new webViewClient());

	}
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Because true is returned for every URL, no link navigates inside the view. Only tel:
			// links do anything: they open the dialer with the number but place no call.
			if (url.startsWith("tel")){
				Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
				startActivity(callIntent);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for each finished page, though showLoadingDialog is called only once, in
			// loadData.
			dismissLoadingDialog();
		}

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imagebutton_title_left:
				keyBack();
				break;
		}
	}


}
