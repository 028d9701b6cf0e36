/*
 * List adapter for the grid of second-level categories. It stores the given list and shows each
 * entry's cname in item_category2. Rows are inflated once, given the app typeface and tagged with
 * a ViewHolder. Recycled rows only have their text rebound.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.BananaCategory;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 筛选弹窗中的二级分类（一级分类行里的网格）
 */
public class Category2Adapter extends AdapterBase<BananaCategory> {

    public Category2Adapter(Activity activity, ArrayList<BananaCategory> two) {
        super(activity);
        setObjs(two);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.item_category2, null);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.item_category2_tv);
            // The font is applied only on inflation, because a recycled view keeps the typeface it
            // already has.
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries the holder set above, so the cast holds.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView_name.setText(getItem(position).cname);
        return convertView;
    }

    private class ViewHolder {
        public TextView textView_name;//二级分类名
    }
}
