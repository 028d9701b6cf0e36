/*
 * Shows one commodity card, built from an EntityCommodity held in the fragment's arguments: a
 * square image, the price, the favourite count and an introduction. initView reads the commodity,
 * binds the views and registers this fragment as the click listener. setData then fills everything
 * in. Clicking the card's layout opens ActivityProductInfo for the commodity's id.
 */
package com.dormetec.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

public class FragmentRecommentProduct extends FragmentBase{
	private ImageView imageView;
	private TextView textView_price;
	private TextView textView_favor;
	private TextView textView_introduce;//商品简介
	private EntityCommodity entityCommodity;
	private ImageButton imageButton_favor;
	/**
	 * For the fragment manager, which re-creates the fragment with the arguments it was given.
	 */
	public FragmentRecommentProduct(){
	}
	public FragmentRecommentProduct(EntityCommodity entityCommodity){
		// Kept in the arguments so initView can read it after the fragment is re-created.
		setArguments(new JBundle().putSerializable("entityCommodity", entityCommodity).get());
	}
	@Override
	public void initView() {
		// Requires arguments set through the one-argument constructor; it is read before setData,
		// which depends on it.
		entityCommodity=(EntityCommodity) getArguments().getSerializable("entityCommodity");
		setContentView(R.layout.fragment_recomment_product);
		imageView=(ImageView) contentView.findViewById(R.id.imageview_recomment_product);
		textView_favor=(TextView) contentView.findViewById(R.id.textview_recomment_product_favor);
		textView_price=(TextView) contentView.findViewById(R.id.textview_recomment_product_price);
		imageButton_favor=(ImageButton) contentView.findViewById(R.id.imagebutton_recomment_product_favor);
		textView_introduce=(TextView) contentView.findViewById(R.id.textview_recomment_product_introduce);
		imageButton_favor.setOnClickListener(this);
		LinearLayout linearLayout=(LinearLayout) contentView.findViewById(R.id.linearlayout_recomment_product);
		linearLayout.setOnClickListener(this);
		setData();
	}
	
	private void setData(){
		textView_favor.setText(entityCommodity.collect_num);
		textView_introduce.setText(entityCommodity.intro);
		// Uses the price's string form with any trailing ".0" removed, so 99.0 shows as ￥99 while
		// 99.5 stays ￥99.5.
		String price=entityCommodity.current_price+"";
		if(price.endsWith(".0")){
			price=price.substring(0,price.length()-2);
		}
		textView_price.setText("￥"+price);
		// Makes the image square, as wide as the screen minus the converted 50 on each side; for
		// example, a 1080 screen with dip2px returning 150 gives 780 by 780.
		int width=getScreenWidth()-Utils.dip2px(getActivity(),50.0F)*2;
		int height=width;
		ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
		layoutParams.width=width;
		layoutParams.height=height;
		imageView.setLayoutParams(layoutParams);
		Log.v("banana", "viewp="+entityCommodity.img);
		// img is appended to a fixed base address before ImageLoader fetches it with the
		// application's shared display options.
		String imgUrl="http://shop.example/images/"+entityCommodity.img;
		ImageLoader.getInstance().displayImage(imgUrl, imageView,JApplication.options);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the card layout navigates, with request code 1; any other id reaches default and
		// does nothing.
		case R.id.linearlayout_recomment_product:
			startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", entityCommodity.id).get(), 1);
			break;

		default:
			break;
		}
	}
	
}
