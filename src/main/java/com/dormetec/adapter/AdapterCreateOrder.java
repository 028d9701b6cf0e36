/*
 * Shows the product images of an order being created as a RecyclerView list of image-only rows.
 * Each entry in the caller's list is read by index, appended to a fixed image path and loaded with
 * the shared ImageLoader options. The click listener is handed to each holder when it is created,
 * and clicks report the view and the holder's position.
 */
package com.dormetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityOrderGenerated;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 生成订单页的商品图片列表
 */
public class AdapterCreateOrder extends RecyclerView.Adapter<AdapterCreateOrder.ViewHolder> {
    /**
     * Captured by holders at creation, so it must be set before the first rows are created in
     * order to reach them.
     */
    private MyItemClickListener mItemClickListener;
    // 定义的数据
    private ArrayList<String> items;
    private ActivityOrderGenerated activity;
    private Context context;

    /**
     * Stores the caller's list as is; it is read on every bind and count, so edits to it need a
     * notify call to appear.
     */
    public AdapterCreateOrder(ArrayList<String> imgs, ActivityOrderGenerated activity) {
        this.items = imgs;
        this.activity = activity;
    }

    //自定义ViewHolder，得到每个列表项View当中的控件
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        private MyItemClickListener mListener;

        public ViewHolder(View v, MyItemClickListener listener) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageview_product);
            mListener = listener;
            //为ItemView设置监听器
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    //在这个方法中将自定义的布局文件转换为View对象，然后创建一个ViewHolder对象，最后返回viewHolder实例
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Inflated with a null parent, then given the app typeface through the activity from the
        // constructor.
        View v = View.inflate(context, R.layout.item_create_order, null);
        ViewHolder viewHolder = new ViewHolder(v, mItemClickListener);
        Utils.changeFonts((ViewGroup) v, activity, JApplication.get().getTypeface());
        return viewHolder;
    }

    //绑定数据
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Each entry is appended to the fixed image path, and the image loads asynchronously into
        // the holder's view.
        String imgUrl = "http://shop-images.example/images/" + items.get(i);
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, JApplication.options);
    }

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
