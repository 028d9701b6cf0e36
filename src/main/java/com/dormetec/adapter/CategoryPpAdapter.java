/*
 * List adapter for the brand filter. It stores the list through setObjs and shows each BananaPp
 * name in item_category_pp. Rows are inflated once with the app typeface and a ViewHolder in their
 * tag; later binds only set the name. The adapter attaches no click handling itself.
 */
package com.dormetec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityAllProduct;
import com.dormetec.entity.BananaPp;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 筛选弹窗中的品牌列表。点击由 ActivityAllProduct 的 ListView 处理（setBid 和品牌标签）。
 */
public class CategoryPpAdapter extends AdapterBase<BananaPp> {

    public CategoryPpAdapter(ActivityAllProduct activity, ArrayList<BananaPp> temp) {
        super(activity);
        setObjs(temp);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.item_category_pp, null);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.item_category_pp_tv);
            // The typeface is set only when a row is inflated, because recycled rows keep it.
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the name is rebound, so nothing else in a recycled row changes between brands.
        viewHolder.textView_name.setText(getItem(position).name);
        return convertView;
    }

    private class ViewHolder {
        public TextView textView_name;//品牌名
    }
}
