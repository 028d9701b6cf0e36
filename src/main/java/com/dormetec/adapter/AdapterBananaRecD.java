/*
 * RecyclerView adapter for recommended products, built on the caller's list, which it reads by
 * index but never changes. onCreateViewHolder inflates a row, hands the currently set listener to
 * the new holder and applies the app typeface. onBindViewHolder then fills image, title and price,
 * and shows the promotion icon and discount label only when their fields are non-empty. Clicks go
 * from each holder straight to that listener with the holder's position.
 */
package com.dormetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityMain;
import com.dormetec.entity.BananaTj;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 推荐商品的适配器
 */
public class AdapterBananaRecD extends RecyclerView.Adapter<AdapterBananaRecD.ViewHolder> {
    /**
     * Read only when a holder is created, so setOnItemClickListener must be called before rows are
     * first created; existing holders keep the listener they were built with.
     */
    private MyItemClickListener mItemClickListener;
    // 定义的数据
    private ArrayList<BananaTj> items;
    private ActivityMain activityMain;
    private Context context;

    /**
     * Keeps the passed list itself rather than a copy, so changes the caller makes to it show up
     * once the adapter is notified.
     */
    public AdapterBananaRecD(ArrayList<BananaTj> tjList, ActivityMain activity) {
        this.items = tjList;
        this.activityMain = activity;
    }

    //自定义ViewHolder，得到每个列表项View当中的控件
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;//商品图片
        public TextView textView_price;//价格
        public TextView textView_title;//标题
        public TextView textview_product_full_sub;
        public ImageView imageview_cx_product;//促销图标
        private MyItemClickListener mListener;


        public ViewHolder(View v, MyItemClickListener listener) {
            super(v);
            textView_title = (TextView) v.findViewById(R.id.textview_product_title);
            textView_price = (TextView) v.findViewById(R.id.textview_product_price);
            textview_product_full_sub = (TextView) v.findViewById(R.id.textview_product_full_sub);
            imageView = (ImageView) v.findViewById(R.id.imageview_product);
            imageview_cx_product = (ImageView) v.findViewById(R.id.imageview_cx_product);

            mListener = listener;
            //为ItemView设置监听器
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener the click is ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    //在这个方法中将自定义的布局文件转换为View对象，然后创建一个ViewHolder对象，最后返回viewHolder实例
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context comes from the parent, but the typeface step below uses the activity passed
        // to the constructor.
        context = viewGroup.getContext();
        // Inflated without a parent, so the layout root's own layout parameters are not applied by
        // this call.
        View v = View.inflate(context, R.layout.row_product_d_banana, null);
        ViewHolder viewHolder = new ViewHolder(v, mItemClickListener);
        Utils.changeFonts((ViewGroup) v, activityMain, JApplication.get().getTypeface());
        return viewHolder;
    }

    //绑定数据
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BananaTj entityCommodity = items.get(i);// 根据索引取出对象
        String imgUrl = "http://shop-images.example/images/" + entityCommodity.img;
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
        viewHolder.textView_title.setText(entityCommodity.name);
        // A trailing ".0" is cut so 15.0 shows as "￥15"; the text is set last, after the
        // visibility updates.
        String temp = entityCommodity.current_price + "";
        if (temp.endsWith(".0")) {
            temp = temp.substring(0, temp.length() - 2);
        }
        // Both branches set visibility because a recycled holder still shows the previous item's
        // state. An empty original_price hides the promotion icon, and an empty subtract hides the
        // full-discount label.
        if (!entityCommodity.original_price.equals("")){
            viewHolder.imageview_cx_product.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imageview_cx_product.setVisibility(View.GONE);
        }

        if (!entityCommodity.subtract.equals("")){
            viewHolder.textview_product_full_sub.setVisibility(View.VISIBLE);
        }else {
            viewHolder.textview_product_full_sub.setVisibility(View.GONE);
        }
        viewHolder.textView_price.setText("￥" + temp);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return items.size();
    }

    //设置条目点击监听
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    //自定义的OnItemClickListener
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String s);
    }
}
