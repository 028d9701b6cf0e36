/*
 * Shows BananaPp entries as rows with an icon and a name. getView inflates a row only when none is
 * recycled, applies the app typeface once, and rebinds image and title on every call. setItemWidth
 * stores a two-column width derived from the container width, the same way as the other grid
 * adapters.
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
import com.dormetec.entity.BananaPp;
import com.dormetec.utile.Utils;

/**
 * BananaPp 列表的适配器
 */
public class AdapterBananaPp extends AdapterBase<BananaPp> {
    private int itemWidth = 0;

    public void setItemWidth(int itemWidth) {
        // Removes 30dp of spacing and halves the remainder; with 720 px and 30dp equal to 60 px
        // this gives (720 - 60) / 2 = 330.
        this.itemWidth = (itemWidth - Utils.dip2px(activity, 30)) / 2;
    }

    public AdapterBananaPp(Activity activity) {
        super(activity);
    }

    private class ViewHolder {
        public ImageView imageView;//商品图片
        public TextView textView_title;//标题
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.row_product_d_banana_pp, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_product);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textview_product_title);
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BananaPp brand = getItem(position);// 根据索引取出对象
        // The icon value is appended to the fixed image path and loaded asynchronously into the
        // row's image view.
        String imgUrl = "http://shop-images.example/images/" + brand.icon;
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
        viewHolder.textView_title.setText(brand.name);
        return convertView;
    }
}
