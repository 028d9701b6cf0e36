/*
 * Shows one brand's page. initView builds the layout, title bar and grid, then loadData fetches
 * the brand for the intent's "id" extra. On success the callback fills in the title, item count,
 * intro and icon. It then gives the commodity list to the grid adapter and stretches the grid so
 * every row shows. Tapping an item opens the product page for that item's id.
 */
package com.dormetec.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.adapter.AdapterBananaBrand;
import com.dormetec.entity.BananaBrandInfo;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

public class ActivityBrandInfo extends ActivityBase {
	private GridView gv;
	private TextView content,count;
	private AdapterBananaBrand adapterBananaBrand;
	private ImageView img;

	@Override
	public void initView() {
		setContentView(R.layout.activity_brand_info);

		count = (TextView) findViewById(R.id.brand_info_count);
		content = (TextView) findViewById(R.id.brand_info_content);
		img = (ImageView) findViewById(R.id.brand_info_img);
		gv = (GridView) findViewById(R.id.brand_info_gv);
		adapterBananaBrand = new AdapterBananaBrand(getActivity());
		// Each grid item gets the screen width minus 40 dp, converted to pixels for this screen.
		adapterBananaBrand.setItemWidth(getScreenWidth() - Utils.dip2px(this, 40));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// Passes the tapped item's id under "id" with request code 1.
				startActivityForResult(ActivityProductInfo.class,
						new JBundle().putString("id",
								adapterBananaBrand
										.getItem(i).id).get(),
						1);
			}
		});
		TitleView().isBack(true).isDivider(true).show();

		((ImageButton) findViewById(R.id.imagebutton_title_left))
				.setOnClickListener(this);
		loadData();

	}

	private void loadData() {
		// The request carries getTAG, so the base class cancels it when the screen is destroyed.
		JApi.getInstance(getActivity()).BananaPp(
				getIntent().getStringExtra("id"),
				getTAG(), new OnResponse<BananaBrandInfo>() {
					@Override
					public void responseOk(BananaBrandInfo temp, int total) {
						TitleView().setTitle(temp.name);
						count.setText(temp.commodity_num+"件");
						content.setText(temp.intro);
						String imgUrl = "http://shop.example/images/"+temp.icon;
						ImageLoader.getInstance().displayImage(imgUrl, img,
								JApplication.options);
						// The adapter must be filled and attached before setGridViewHeight is
						// called, because that method returns early while the grid has no adapter.
						adapterBananaBrand.setObjs(temp.commodities);
						gv.setAdapter(adapterBananaBrand);
						setGridViewHeight(gv);
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imagebutton_title_left:
				keyBack();
				break;
		}
	}

	private void setGridViewHeight(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Counts rows for two columns, rounded up. For example, 5 items give 5/2 = 2, plus 1 for
		// the odd item, so 3 rows. Each row is taken as the height of one measured item, and 20 px
		// is added after the loop.
		int count = listAdapter.getCount()/2;
		if (listAdapter.getCount() % 2 != 0){
			count = count + 1;//判断个数为单数时，加一行
		}
		for (int i = 0; i < count; i++) { // 按行数累加高度
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + 20;
		// params.height最后得到整个GridView完整显示需要的高度
		gridView.setLayoutParams(params);
	}
}
