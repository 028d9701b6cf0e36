/*
 * Fills two-column rows of weekly products with a square image, title, price, a promotion icon and
 * a full-discount label. setItemWidth must run before rows are first inflated, because getView
 * sizes the image only on inflation. Each bind resets the visibility of both badges from the
 * entity's fields, then loads the image and formats the price.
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
import com.dormetec.entity.BananaZh;
import com.dormetec.utile.Utils;

/**
 * 周货商品的适配器
 */
public class AdapterBananaWeek extends AdapterBase<BananaZh> {
    /**
     * Side of the square image in pixels; it is 0 until setItemWidth runs.
     */
    private int itemWidth = 0;

    public void setItemWidth(int itemWidth) {
        // Container width minus 30dp of spacing, halved for two columns; 1440 px with 30dp equal
        // to 120 px gives (1440 - 120) / 2 = 660.
        this.itemWidth = (itemWidth - Utils.dip2px(activity, 30)) / 2;
    }

    public AdapterBananaWeek(Activity activity) {
        super(activity);
    }

    private class ViewHolder {
        public ImageView imageView;//商品图片
        public ImageView cx;//促销图标
        public TextView textView_price;//价格
        public TextView textView_title;//标题
        public TextView full_sub;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.row_product_d_banana, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_product);
            viewHolder.cx = (ImageView) convertView.findViewById(R.id.imageview_cx_product);
            viewHolder.textView_price = (TextView) convertView.findViewById(R.id.textview_product_price);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textview_product_title);
            viewHolder.full_sub= (TextView) convertView.findViewById(R.id.textview_product_full_sub);
            // The layout params are edited in place and set back so the image becomes itemWidth by
            // itemWidth; rows recycled later keep this size even if setItemWidth changes.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            viewHolder.imageView.setLayoutParams(layoutParams);
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BananaZh entityCommodity = getItem(position);// 根据索引取出对象
        // An empty original_price hides the promotion icon and any other value shows it; setting
        // both branches clears state left by the item a recycled row showed before.
        if (!entityCommodity.original_price.equals("")){
            viewHolder.cx.setVisibility(View.VISIBLE);
        }else {
            viewHolder.cx.setVisibility(View.GONE);
        }

        // The same rule applies to the full-discount label, driven by subtract.
        if (!entityCommodity.subtract.equals("")){
            viewHolder.full_sub.setVisibility(View.VISIBLE);
        }else {
            viewHolder.full_sub.setVisibility(View.GONE);
        }
        String imgUrl = "http://shop-images.example/images/" + entityCommodity.img;
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
        viewHolder.textView_title.setText(entityCommodity.name);
        // A price of 99.0 is shown as "￥99"; other values keep their decimals.
        String temp = entityCommodity.current_price + "";
        if (temp.endsWith(".0")) {
            temp = temp.substring(0, temp.length() - 2);
        }
        viewHolder.textView_price.setText("￥" + temp);
        return convertView;
    }
}
