/*
 * Pager adapter over a fixed list of prebuilt views. instantiateItem adds the view at that
 * position to the container and returns the view itself as its key. isViewFromObject therefore
 * compares by identity, and destroyItem removes the same view. Views are reused rather than
 * recreated.
 */
package com.dormetec.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * View 的 ViewPager 适配器（登录/注册的竖向翻页）
 */
public class AdapterVerticalViewPager extends PagerAdapter {

    private ArrayList<View> views;

    public AdapterVerticalViewPager(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view is attached directly, so it must not already have another parent.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
