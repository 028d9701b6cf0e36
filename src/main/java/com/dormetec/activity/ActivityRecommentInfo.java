/*
 * Shows one recommendation as a swipeable pager. initView reads the "id" and "img" extras, shows
 * the image as the background, tracks page changes and calls loadData. loadData fetches the
 * recommendation through JApi behind a loading dialog. On success, setData builds one index page
 * followed by one page per commodity. currentPage is static, so every instance shares it; it is
 * reset to 0 on each initView and updated on every page selection.
 */
package com.dormetec.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.adapter.AdapterViewPager;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.fragment.FragmentBase;
import com.dormetec.fragment.FragmentRecommentIndex;
import com.dormetec.fragment.FragmentRecommentProduct;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;

import java.util.ArrayList;

/**
 * 推荐详情：第一页为推荐首页（标题、作者、浏览数、内容），之后每页一件推荐的商品
 */
public class ActivityRecommentInfo extends ActivityBase {

	/**
	 * 当前显示的页
	 */
	public static int currentPage = 0;
	private String id = "";
	private ViewPager viewPager;

	@Override
	public void initView() {
		setContentView(R.layout.activity_recomment_info);
		id = getString("id");
		// The reset is needed because the static value outlives an earlier instance of this
		// screen.
		currentPage = 0;
		TitleView().setTitle("私人推荐").isBack(true).isDivider(true);
		// 背景为列表中的推荐图片
		ImageView imageView = (ImageView) findViewById(R.id.imageview_recomment_info);
		String imgUrl = "http://shop.example/images/" + getString("img");
		ImageLoader.getInstance().displayImage(imgUrl, imageView, JApplication.options);
		viewPager = (ViewPager) findViewById(R.id.viewpager_recomment_info);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only user or programmatic page selections update it, so it stays 0 until the
				// pager first moves.
				currentPage = position;
			}
		});
		loadData();
	}

	private void loadData() {
		showLoadingDialog();
		JApi.getInstance(getActivity()).RecommentInfo(id, getTAG(),
				new OnResponse<EntityCommodityInfo>() {

					@Override
					public void responseOk(EntityCommodityInfo temp, int total) {
						setData(temp);
						// The dialog is dismissed only after the pages are built, so the user
						// never sees an empty pager without the dialog.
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
		ArrayList<FragmentBase> fragmentBases = new ArrayList<FragmentBase>();
		fragmentBases.add(new FragmentRecommentIndex(temp));
		// entityCommodities must be non-null; an empty list yields just the index page.
		for (int i = 0; i < temp.entityCommodities.size(); i++) {
			fragmentBases.add(new FragmentRecommentProduct(temp.entityCommodities.get(i)));
		}
		// Keeps every page alive. For example, 1 index page plus 3 products gives a limit of 4, so
		// swiping back and forth never recreates a fragment.
		viewPager.setOffscreenPageLimit(fragmentBases.size());
		viewPager.setAdapter(new AdapterViewPager(getSupportFragmentManager(), fragmentBases));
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
