/*
 * Fragment pager adapter that serves fragments from a list given at construction: getItem returns
 * the stored instance for a position, and getCount returns the list size. The list must keep the
 * same order and size while the adapter is attached.
 */
package com.dormetec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dormetec.fragment.FragmentBase;

import java.util.ArrayList;

/**
 * Fragment 的 ViewPager 适配器
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    private ArrayList<FragmentBase> fragmentBases;

    public AdapterViewPager(FragmentManager fm, ArrayList<FragmentBase> fragmentBases) {
        super(fm);
        this.fragmentBases = fragmentBases;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentBases.get(position);
    }

    @Override
    public int getCount() {
        return fragmentBases.size();
    }
}
