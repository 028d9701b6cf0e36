/*
 * Product detail page. It loads one commodity by the id extra, plus the user's uid when logged in
 * so the collect state comes back, and fills the image, name, prices, sales, discount, spec
 * buttons and HTML introduction. Collect and buy need login: without it, the login page opens with
 * request code 1 and a successful login triggers a reload. Adding to the cart saves locally and
 * sends a broadcast. A separate broadcast received by this page closes it. Buttons ignore taps
 * until the first load has set entityCommodityInfo.
 */
package com.dormetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.custom.PicGallery.PicBrowse;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.NoLoveJHTMLParse;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 商品详情：图片、名称、价格、销量、规格、满减、图文介绍；收藏、加入购物车、立即购买
 */
public class ActivityProductInfo extends ActivityBase {

	private String id = "";
	/**
	 * Null until the first successful load. Click handlers check it before use, and collect
	 * changes update its is_collect in place.
	 */
	private EntityCommodityInfo entityCommodityInfo;
	private ImageView imageView;
	private TextView textView_name, textView_price, textView_original_price, textView_sales;
	private TextView textView_full, textView_kinds;
	private LinearLayout linearLayout_kinds, linearLayout_introduce;
	private Button button_collect;
	/**
	 * Holds the spec buttons in the order of the split spec string, so one index selects both a
	 * button and its text.
	 */
	private ArrayList<Button> btns = new ArrayList<Button>();
	/**
	 * Stays 无 when the product has no spec; otherwise holds the selected button's text.
	 */
	private String standardSelect = "无";
	private PicBrowse picBrowse;
	private BroadcastReceiver receiver;

	@Override
	public void initView() {
		setContentView(R.layout.activity_product_info);
		id = getString("id");
		TitleView().setTitle("宝贝详情").isBack(true).isDivider(true).isShopCar(true);
		imageView = (ImageView) findViewById(R.id.imageview_product_info);
		textView_name = (TextView) findViewById(R.id.textview_product_info_name);
		textView_price = (TextView) findViewById(R.id.textview_product_info_price);
		textView_original_price = (TextView) findViewById(R.id.textview_product_info_original_price);
		textView_sales = (TextView) findViewById(R.id.textview_product_info_sales);
		textView_full = (TextView) findViewById(R.id.textview_product_info_full);
		textView_kinds = (TextView) findViewById(R.id.textview_product_info_kinds);
		linearLayout_kinds = (LinearLayout) findViewById(R.id.linearlayout_product_info_kinds);
		linearLayout_introduce = (LinearLayout) findViewById(R.id.linearlayout_product_info_introduce);
		button_collect = (Button) findViewById(R.id.button_product_info_collect);
		button_collect.setOnClickListener(this);
		findViewById(R.id.button_product_info_add).setOnClickListener(this);
		findViewById(R.id.button_product_info_buy).setOnClickListener(this);
		// 图片为正方形，边长为屏幕宽度
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = getScreenWidth();
		layoutParams.height = getScreenWidth();
		imageView.setLayoutParams(layoutParams);
		// 下单成功后 ActivityOrderGenerated 发出此广播，详情页随之关闭
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter filter = new IntentFilter("com.example.sayhipro");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it. Older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		loadData();
	}

	private void loadData() {
		showLoadingDialog();
		// 未登录时 uid 为空，服务器返回未收藏
		String uid = Utils.isLogin(getActivity()) ? Utils.getUserInfo(getActivity()).uid : "";
		JApi.getInstance(getActivity()).CommodityInfo(id, uid, getTAG(),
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
		entityCommodityInfo = temp;
		// temp.img is a file name joined to the fixed image base URL.
		String imgUrl = "http://shop.example/images/" + temp.img;
		ImageLoader.getInstance().displayImage(imgUrl, imageView, JApplication.options);
		textView_name.setText(temp.name);
		textView_price.setText("￥" + getPrice(temp.current_price));
		// The struck-through original price appears only when it is above zero.
		if (temp.original_price > 0) {
			textView_original_price.setVisibility(View.VISIBLE);
			textView_original_price.setText("￥" + getPrice(temp.original_price));
			// setFlags replaces every paint flag, so anti-aliasing is set again together with the
			// strike-through.
			textView_original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			textView_original_price.setVisibility(View.GONE);
		}
		textView_sales.setText("销量 " + temp.sales);
		// 满减优惠
		if (!"".equals(temp.full) && !"".equals(temp.subtract)) {
			textView_full.setVisibility(View.VISIBLE);
			// Both parts must be non-empty: full 200 with subtract 30 reads 满200减30.
			textView_full.setText("满" + temp.full + "减" + temp.subtract);
		} else {
			textView_full.setVisibility(View.GONE);
		}
		// 规格 "a|b|c"，一个规格一个按钮，默认选第一个
		btns.clear();
		// Old buttons and the old selection are cleared first, because a reload after login runs
		// setData again.
		linearLayout_kinds.removeAllViews();
		standardSelect = "无";
		if (!"".equals(temp.standard)) {
			textView_kinds.setVisibility(View.VISIBLE);
			// The bar is escaped because split takes a regex. "S|M|L" gives three buttons: S, M
			// and L.
			String[] standard = temp.standard.split("\\|");
			for (int i = 0; i < standard.length; i++) {
				Button button = getButton(standard[i]);
				linearLayout_kinds.addView(button);
				btns.add(button);
				// Copied into a final local so each listener keeps its own index.
				final int j = i;
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnSelect(j);
					}
				});
			}
			// The first spec is selected at once, so standardSelect never stays 无 while specs
			// exist.
			btnSelect(0);
		} else {
			textView_kinds.setVisibility(View.GONE);
		}
		setCollect();
		// 图文介绍，点击图片进入大图浏览
		linearLayout_introduce.removeAllViews();
		// Tapping an image in the introduction opens the picture browser at that index, using the
		// parser's list of image URLs.
		if (!"".equals(temp.introduce)) {
			final NoLoveJHTMLParse jhtmlParse = new NoLoveJHTMLParse(getActivity(), getScreenWidth());
			jhtmlParse.setTextviewBG(Color.WHITE);
			jhtmlParse.setTextviewSpace(Utils.dip2px(getActivity(), 15));
			jhtmlParse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
					// The browser is created on the first tap and reused after that.
					if (picBrowse == null) {
						picBrowse = new PicBrowse(getActivity());
					}
					picBrowse.setImgUrls(jhtmlParse.getImgUrls());
					picBrowse.showPicBrowse(position, view);
				}
			});
			jhtmlParse.Parse(linearLayout_introduce, temp.introduce);
		}
	}

	private void setCollect() {
		// 1 means collected; any other value shows the plain collect label.
		button_collect.setText(entityCommodityInfo.is_collect == 1 ? "已收藏" : "收藏");
	}

	/**
	 * 收藏
	 */
	private void addCollect(String uid) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).AddCollect(uid, id, getTAG(), new OnResponse<String>() {

			@Override
			public void responseOk(String temp, int total) {
				dismissLoadingDialog();
				// The local flag and the label change only after the server confirms.
				entityCommodityInfo.is_collect = 1;
				setCollect();
				showToast("收藏成功");
			}

			@Override
			public void responseFail(String msg) {
				showToast(msg);
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void delCollect(String uid) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).DelCollect(uid, id, getTAG(), new OnResponse<String>() {

			@Override
			public void responseOk(String temp, int total) {
				dismissLoadingDialog();
				entityCommodityInfo.is_collect = 0;
				setCollect();
				showToast("已取消收藏");
			}

			@Override
			public void responseFail(String msg) {
				showToast(msg);
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 加入购物车（购物车保存在本机）
	 */
	private void addToShopCar() {
		// The cart entry is a snapshot of the loaded product plus the chosen spec.
		EntityShopCar entityShopCar = new EntityShopCar();
		entityShopCar.id = entityCommodityInfo.id;
		entityShopCar.name = entityCommodityInfo.name;
		entityShopCar.img = entityCommodityInfo.img;
		entityShopCar.standard = entityCommodityInfo.standard;
		entityShopCar.standardSelect = standardSelect;
		entityShopCar.full = entityCommodityInfo.full;
		entityShopCar.subtract = entityCommodityInfo.subtract;
		entityShopCar.current_price = entityCommodityInfo.current_price;
		entityShopCar.width = entityCommodityInfo.width;
		entityShopCar.height = entityCommodityInfo.height;
		Utils.addToShopCar(getActivity(), entityShopCar);
		// 已打开的购物车页面重新读取
		Intent intent = new Intent();
		// This action differs from the one this page listens for, so sending it does not close
		// this page.
		intent.setAction("com.example.sayhi");
		sendBroadcast(intent);
		showToast("已加入购物车");
	}

	/**
	 * 立即购买
	 */
	private void buy() {
		ArrayList<String> fulls = new ArrayList<String>();
		if (!"".equals(entityCommodityInfo.full) && !"".equals(entityCommodityInfo.subtract)) {
			// Each discount is passed as "full,subtract", e.g. "200,30". An empty list means no
			// discount.
			fulls.add(entityCommodityInfo.full + "," + entityCommodityInfo.subtract);
		}
		// Buying goes to the order page as a single item, with the total set to the current price
		// of one unit.
		startActivity(ActivityOrderGenerated.class,
				new JBundle().putBoolean("isSingle", true)
						.putSerializable("entityCommodityInfo", entityCommodityInfo)
						.putDouble("total_price", entityCommodityInfo.current_price)
						.putStringArrayList("fulls", fulls).get());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagebutton_title_left:
				keyBack();
				break;
			case R.id.imagebutton_title_right:// 购物车
				startActivity(ActivityShopCar.class);
				break;
			case R.id.button_product_info_collect:
				// Taps that come before the product has loaded are ignored.
				if (entityCommodityInfo == null) {
					break;
				}
				if (!Utils.isLogin(getActivity())) {
					// Request code 1 is the one onActivityResult checks before reloading.
					startActivityForResult(ActivityLoginRegister.class, 1);
				} else if (entityCommodityInfo.is_collect == 1) {
					delCollect(Utils.getUserInfo(getActivity()).uid);
				} else {
					addCollect(Utils.getUserInfo(getActivity()).uid);
				}
				break;
			case R.id.button_product_info_add:
				if (entityCommodityInfo != null) {
					addToShopCar();
				}
				break;
			case R.id.button_product_info_buy:
				if (entityCommodityInfo == null) {
					break;
				}
				if (!Utils.isLogin(getActivity())) {
					startActivityForResult(ActivityLoginRegister.class, 1);
				} else {
					buy();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录回来后重新读取，得到该用户的收藏状态
		if (requestCode == 1 && Utils.isLogin(getActivity())) {
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initView.
		unregisterReceiver(receiver);
	}

	/**
	 * Java's double-to-string keeps .0 on whole numbers, and this drops it: 59.0 gives "59", while
	 * 59.9 stays "59.9".
	 */
	private String getPrice(double price) {
		String pri = price + "";
		if (pri.endsWith(".0")) {
			pri = pri.substring(0, pri.length() - 2);
		}
		return pri;
	}

	private Button getButton(String kind) {
		Button btn = new Button(getActivity());
		btn.setTextColor(getActivity().getResources().getColor(R.color.tx_gray));
		btn.setBackgroundResource(R.drawable.btn_choose);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Padding is given in pixels, not dp.
		btn.setPadding(15, 5, 15, 5);
		btn.setText(kind);
		return btn;
	}

	/**
	 * The chosen button is disabled so it cannot be tapped again, and its text turns white; the
	 * others are enabled and gray. The chosen text goes into standardSelect, which addToShopCar
	 * saves.
	 */
	private void btnSelect(int sel) {
		for (int j = 0; j < btns.size(); j++) {
			if (sel == j) {
				btns.get(j).setEnabled(false);
				btns.get(j).setTextColor(
						getActivity().getResources().getColor(android.R.color.white));
				standardSelect = btns.get(j).getText().toString();
			} else {
				btns.get(j).setEnabled(true);
				btns.get(j).setTextColor(
						getActivity().getResources().getColor(R.color.tx_gray));
			}
		}
	}
}
