/*
 * Shows one item's detail content. The "id" from the intent bundle is sent in the EdenInfo
 * request, and the returned HTML is turned into views inside the content layout. The loading
 * dialog covers the request and is dismissed on both success and failure, and a failure shows no
 * message. The scroll view reports to this class, but its scroll callbacks do nothing.
 */
package com.dormetec.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dormetec.R;
import com.dormetec.custom.observablescrollview.ObservableScrollView;
import com.dormetec.custom.observablescrollview.ObservableScrollViewCallbacks;
import com.dormetec.custom.observablescrollview.ScrollState;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JHTMLParse;
import com.dormetec.utile.Utils;

public class ActivityEDenInfo extends ActivityBase implements
		ObservableScrollViewCallbacks {
	private ObservableScrollView sv;
	private String id = "";
	private LinearLayout linearLayout_content;

	@Override
	public void initView() {
		setContentView(R.layout.activity_eden_info);
		// Bundle.getString returns null when no "id" extra was passed, which replaces the empty
		// default.
		id = getString("id");
		TitleView().isBack(true).isDivider(true).show();
		sv = (ObservableScrollView) findViewById(R.id.sv);
		sv.setScrollViewCallbacks(this);
		linearLayout_content = (LinearLayout) findViewById(R.id.linearlayout_lovelove_info);
		((ImageButton) findViewById(R.id.imagebutton_title_left))
				.setOnClickListener(this);
		loadData();

	}

	private void loadData() {
		showLoadingDialog();
		JApi.getInstance(getActivity()).EdenInfo(id, getTAG(),
				new OnResponse<EntityCommodityInfo>() {

					@Override
					public void responseOk(EntityCommodityInfo temp, int total) {
						// setData runs before the dismiss, so the dialog stays up while the
						// content views are built.
						setData(temp);
						dismissLoadingDialog();
					}

					@Override
					public void responseFail(String msg) {
						// Unlike the other screens, a failure here shows no toast and leaves the
						// content layout empty.
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Renders the HTML content as views inside the layout, sized to the screen width. Text
	 * backgrounds are opaque white, and views are spaced 15 dp apart.
	 */
	protected void setData(EntityCommodityInfo temp) {
		JHTMLParse jhtmlParse = new JHTMLParse(getActivity(), getScreenWidth());
		jhtmlParse.setTextviewBG(Color.WHITE);
		jhtmlParse.setTextviewSpace(Utils.dip2px(getActivity(), 15));
		jhtmlParse.Parse(linearLayout_content, temp.content);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		}
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Each link is loaded into the same view it was clicked in.
			view.loadUrl(url);

			return true;
		}

	}
}
