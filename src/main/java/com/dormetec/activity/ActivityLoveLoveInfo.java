/*
 * Loads an article by its id extra and lays its HTML content out as text blocks and images inside
 * the content container, using JHTMLParse at screen width. The title bar starts with a fixed
 * title. The server's title replaces it only when non-empty.
 */
package com.dormetec.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormetec.R;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JHTMLParse;
import com.dormetec.utile.Utils;

/**
 * LoveLove 文章：base64 的文章 HTML 由 JHTMLParse 排成图文，第一张图放在顶部 imageView_first
 */
public class ActivityLoveLoveInfo extends ActivityBase {

	/**
	 * JHTMLParse 把文章的第一张图片放进这里
	 */
	public static ImageView imageView_first;
	private String id = "";
	private LinearLayout linearLayout_content;

	@Override
	public void initView() {
		setContentView(R.layout.activity_lovelove_info);
		id = getString("id");
		TitleView().setTitle("LoveLove").isBack(true).isDivider(true).show();
		// Assigned from the layout before loadData, so it is already in place when the parser runs
		// inside the response.
		imageView_first = (ImageView) findViewById(R.id.imageview_lovelove_first);
		linearLayout_content = (LinearLayout) findViewById(R.id.linearlayout_lovelove_info);
		loadData();
	}

	private void loadData() {
		showLoadingDialog();
		JApi.getInstance(getActivity()).LoveLoveInfo(id, getTAG(),
				new OnResponse<EntityCommodityInfo>() {

					@Override
					public void responseOk(EntityCommodityInfo temp, int total) {
						setData(temp);
						dismissLoadingDialog();
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	private void setData(EntityCommodityInfo temp) {
		// An empty title keeps the fixed title set in initView.
		if (!"".equals(temp.title)) {
			TitleView().setTitle(temp.title);
		}
		JHTMLParse jhtmlParse = new JHTMLParse(getActivity(), getScreenWidth());
		jhtmlParse.setTextviewBG(Color.WHITE);
		jhtmlParse.setTextviewSpace(Utils.dip2px(getActivity(), 15));
		// The content is added into linearLayout_content, with white text backgrounds and 15 dp
		// spacing set on the parser first.
		jhtmlParse.Parse(linearLayout_content, temp.content);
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
