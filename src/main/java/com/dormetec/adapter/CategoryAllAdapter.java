/*
 * Adapter for the category filter list. Each row shows a first-level category name and a GridView
 * of its children, backed by a new Category2Adapter on every bind. Tapping a child writes its name
 * into the category label of ActivityAllProduct, shows the label containers and calls setCid with
 * its cid. The grid sits inside a list row, so setGridViewHeight fixes its height from the child
 * count before the row is returned.
 */
package com.dormetec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityAllProduct;
import com.dormetec.entity.BananaCategory;
import com.dormetec.entity.BananaCategory2;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 筛选弹窗中的全部分类：每行一个一级分类，下面用网格列出它的二级分类（Category2Adapter）。
 * 点二级分类：显示分类标签并按该分类重新加载商品。
 */
public class CategoryAllAdapter extends AdapterBase<BananaCategory2> {

    /**
     * Used both by setNumColumns and by the row count in setGridViewHeight, so both always agree.
     */
    private static final int NUM_COLUMNS = 3;//网格列数

    /**
     * Converted to pixels for both grid spacings and for the height calculation.
     */
    private static final int SPACING = 8;//网格间距 dp

    private ActivityAllProduct activityAllProduct;

    public CategoryAllAdapter(ActivityAllProduct activity, ArrayList<BananaCategory2> temp) {
        super(activity);
        this.activityAllProduct = activity;
        setObjs(temp);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.item_category_all, null);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.item_category_all_tv);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.item_category_all_gv);
            viewHolder.gridView.setNumColumns(NUM_COLUMNS);
            viewHolder.gridView.setHorizontalSpacing(Utils.dip2px(activity, SPACING));
            viewHolder.gridView.setVerticalSpacing(Utils.dip2px(activity, SPACING));
            viewHolder.gridView.setSelector(android.R.color.transparent);
            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BananaCategory2 entity = getItem(position);
        viewHolder.textView_name.setText(entity.cname);
        // The adapter is replaced on every bind, so a recycled row shows the children of its
        // current category.
        viewHolder.gridView.setAdapter(new Category2Adapter(activity, entity.two));
        // The listener is also reset on every bind, so the captured entity belongs to this row.
        // The inner position is the grid position and shadows the outer one.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BananaCategory category = entity.two.get(position);
                // 分类标签：与品牌标签同在 product_category_tv_lin 里
                activityAllProduct.product_category_tv.setText(category.cname);
                activityAllProduct.product_category_tv_lin.setVisibility(View.VISIBLE);
                activityAllProduct.product_category_tv_lin_1.setVisibility(View.VISIBLE);
                // 关闭弹窗并刷新商品
                activityAllProduct.setCid(category.cid);
            }
        });
        // 行高按全部二级分类计算，外层 ListView 才能量出完整高度
        setGridViewHeight(viewHolder.gridView);
        return convertView;
    }

    /**
     * 网格高度 = 行数 × 单项高度 + 行间距
     */
    private void setGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        int count = adapter.getCount();
        // Ceiling division. For example, 7 children in 3 columns give (7 + 2) / 3 = 3 rows, and 0
        // children give 0 rows, leaving only the padding.
        int rows = (count + NUM_COLUMNS - 1) / NUM_COLUMNS;
        int height = 0;
        if (rows > 0) {
            // Only the first cell is measured, and every row is sized to its height.
            View item = adapter.getView(0, null, gridView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Example: a 40 px cell, 3 rows and 8 dp spacing at density 2 (16 px) give 40×3 + 16×2
            // = 152 px.
            height = item.getMeasuredHeight() * rows + Utils.dip2px(activity, SPACING) * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Padding is added after the content height so the last row is not clipped.
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    private class ViewHolder {
        public TextView textView_name;//一级分类名
        public GridView gridView;//二级分类
    }
}
