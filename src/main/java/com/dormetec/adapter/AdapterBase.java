/*
 * Generic list adapter holding the item list and paging state shared by the grid and list
 * adapters. Callers reset to page 1 with pullDown or advance with pullUp, request the page given
 * by getPageIndex, and pass the result to setObjs. setObjs replaces the list on page 1 and appends
 * otherwise. setTotal must be fed the page count for pullUp to stop at the last page, and
 * subclasses supply getView.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 适配器基类
 */
public class AdapterBase<T> extends BaseAdapter {

    public Activity activity;//传进来的上下文
    /**
     * Starts at 1, so pullUp refuses to advance until setTotal raises it.
     */
    private int total = 1;// 总页数
    private int pageIndex = 1;// 当前页码
    private String displayNumber = "20";//每页显示数量
    private ArrayList<T> objs = new ArrayList<T>();//对象的集合
    /**
     * Key-to-view store that callers fill; this class only removes entries, and removing an absent
     * key does nothing.
     */
    public HashMap<String, View> viewMap = new HashMap<String, View>();//将根据Key进行读取View

    public AdapterBase(Activity activity) {
        this.activity = activity;
    }

    //获取维持的对象集合
    public ArrayList<T> getObjs() {
        return objs;
    }

    //第一页时替换集合，否则追加到现有集合
    public void setObjs(ArrayList<T> objs) {
        // On page 1 the passed list object itself becomes the backing list; later pages append
        // into that same object, so the caller's list grows too.
        if (1 == pageIndex) {
            this.objs = objs;
        } else {
            for (int i = 0; i < objs.size(); i++) {
                this.objs.add(objs.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    //下拉刷新后，将当前页初始化为第一页
    public void pullDown() {
        pageIndex = 1;
    }

    //    上推加载更多后，将pageIndex + 1，判断当前页是否已经超过最后一页
    public boolean pullUp() {
        Log.w("banana", "total=" + total + "page=" + pageIndex);
        // Pre-increments the page, then rolls back if it passed the end: with total 3, page 2
        // becomes 3 and returns true, while page 3 tries 4, returns to 3 and returns false.
        if (total >= ++pageIndex) {
            Log.w("banana", "true,page=" + pageIndex);
            return true;
        } else {
            pageIndex--;
            Log.w("banana", "false,page=" + pageIndex);
            return false;
        }
    }

    //上推加载失败后，页码退回一页
    public void pullUpFail() {
        // Page 1 is never decremented, so a failed load on the first page leaves the index at 1.
        if (1 != pageIndex) {
            pageIndex--;
        }
    }

    //获取总页数
    public int getTotalInt() {
        return total;
    }

    //    获取总页数
    public String getTotal() {
        return total + "";
    }

    //更新总页数
    public void setTotal(int total) {
        this.total = total;
    }

    //获取当前页码（下次请求时的页码）
    public String getPageIndex() {
        return pageIndex + "";
    }

    //获取当前页码（下次请求时的页码）
    public int getPageIndexInt() {
        return pageIndex;
    }

    //设置页码
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    //获取每页显示数量
    public String getDisplayNumber() {
        return displayNumber;
    }

    //获取每页显示数量
    public int getDisplayNumberInt() {
        // Parses the stored string; the default "20" gives 20, and a non-numeric value set through
        // setDisplayNumber throws NumberFormatException.
        return Integer.parseInt(displayNumber);
    }

    //更新每页显示数量
    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }


    //根据多个Key移除缓存的View
    public void removeViewMap(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            removeViewMap(keys[i]);
        }
    }

    //根据Key移除缓存的View
    public void removeViewMap(String key) {
        viewMap.remove(key);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public HashMap<String, View> getViewMap() {
        return viewMap;
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public T getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view; the subclasses shown override this to build their rows.
        return null;
    }
}
