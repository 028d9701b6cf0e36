/*
 * Binds recommended products to list rows showing image, title and yuan price, using the same row
 * layout as the brand adapter. Unlike that adapter it neither resizes the image nor changes fonts,
 * so rows keep the layout's own sizes and typeface.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.BananaTj;

/**
 * 推荐商品的适配器
 */
public class AdapterBananaD extends AdapterBase<BananaTj> {


    public AdapterBananaD(Activity activity) {
        super(activity);
    }

    private class ViewHolder {
        public ImageView imageView;//商品图片
        public TextView textView_price;//价格
        public TextView textView_title;//标题
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated only when no recycled view is passed; the ViewHolder stored as the tag
        // saves repeated findViewById lookups on later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.row_product_d_banana, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_product);
            viewHolder.textView_price = (TextView) convertView.findViewById(R.id.textview_product_price);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textview_product_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BananaTj entityCommodity = getItem(position);// 根据索引取出对象
        String imgUrl = "http://shop-images.example/images/" + entityCommodity.img;
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
        viewHolder.textView_title.setText(entityCommodity.name);
        // Converts the price to a string and removes a trailing ".0": a price of 8.0 shows as
        // "￥8", and 8.5 as "￥8.5".
        String temp = entityCommodity.current_price + "";
        if (temp.endsWith(".0")) {
            temp = temp.substring(0, temp.length() - 2);
        }
        viewHolder.textView_price.setText("￥" + temp);
        return convertView;
    }
}
