/*
 * Builds grid cells for brand commodities, each showing an image, a title and a yuan price.
 * setItemWidth turns a container width into a square image size for two columns. getView applies
 * that size only when it inflates a new row, so the width must be set before the list first draws.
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
import com.dormetec.entity.BananaBrandCommodity;
import com.dormetec.utile.Utils;

/**
 * 品牌商品的适配器
 */
public class AdapterBananaBrand extends AdapterBase<BananaBrandCommodity> {

    /**
     * Side of the square product image in pixels; it stays 0, giving a zero-size image, until
     * setItemWidth is called.
     */
    private int itemWidth = 0;

    public void setItemWidth(int itemWidth) {
        // Subtracts 30dp of spacing, converted to pixels by Utils.dip2px, and splits the rest into
        // two columns; for example 1080 px with 30dp equal to 90 px gives (1080 - 90) / 2 = 495,
        // and integer division drops any odd pixel.
        this.itemWidth = (itemWidth - Utils.dip2px(activity, 30)) / 2;
    }

    public AdapterBananaBrand(Activity activity) {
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
        // Only a fresh row is inflated, sized and given the app typeface; recycled rows carry
        // their ViewHolder in the tag and keep the size set when they were inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.row_product_d_banana, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_product);
            viewHolder.textView_price = (TextView) convertView.findViewById(R.id.textview_product_price);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textview_product_title);
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            viewHolder.imageView.setLayoutParams(layoutParams);
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BananaBrandCommodity entityCommodity = getItem(position);// 根据索引取出对象
        String imgUrl = "http://shop-images.example/images/" + entityCommodity.img;
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
        viewHolder.textView_title.setText(entityCommodity.name);
        // Converts the price to text and drops a trailing ".0" so whole prices read as integers:
        // 12.0 becomes "12" while 12.5 is left as it is.
        String temp = entityCommodity.current_price + "";
        if (temp.endsWith(".0")) {
            temp = temp.substring(0, temp.length() - 2);
        }
        viewHolder.textView_price.setText("￥" + temp);
        return convertView;
    }
}
