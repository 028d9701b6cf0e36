/*
 * Callback with the clicked item view and its adapter position; ActivityShopCar uses the position
 * to index its list.
 */
package com.dormetec.adapter;

import android.view.View;

/**
 * RecyclerView 条目点击回调
 */
public interface MyItemClickListener {

    void onItemClick(View view, int postion);
}
