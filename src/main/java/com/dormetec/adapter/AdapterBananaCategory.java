/*
 * Fills category grid rows with an icon, loaded through the shared ImageLoader, and the category
 * name. Recycled rows are reused through a ViewHolder kept in each view's tag.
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
import com.dormetec.entity.BananaCategory;
import com.dormetec.utile.Utils;

/**
 * 分类适配器
 */
public class AdapterBananaCategory extends AdapterBase<BananaCategory> {

    public AdapterBananaCategory(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows get the app typeface once, at inflate time; recycled rows skip this and only
        // rebind the data below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.item_banana_category, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_banana_category_iv);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.item_banana_category_tv);
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BananaCategory category = getItem(position);//根据索引取出对象
        // Builds the full image address by appending the icon value to a fixed base path, then
        // loads it with the loader options held by JApplication.
        String imgUrl = "http://shop-images.example/images/" + category.icon;
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
        viewHolder.textView_title.setText(category.cname);
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;//商品图片
        public TextView textView_title;//标题
    }
}
