/*
 * Shows the logged-in user's collected products in a two-column pull-to-refresh grid. A pull-down
 * calls the adapter's pullDown and a pull-up calls its pullUp. Both then go to loadData, which
 * requests the page given by the adapter's page index and page size and passes the result and
 * total back to the adapter. initView and onRefresh start a load with doPullRefreshing only when a
 * user is logged in, because loadData reads the uid from the stored user info. Tapping a product
 * opens its details screen with the product id.
 */
package com.dormetec.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dormetec.R;
import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.adapter.AdapterProduct;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshGridView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

public class FragmentUCenterCollect extends FragmentBase implements PullToRefreshBase.OnRefreshListener<GridView>,AdapterView.OnItemClickListener{
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;
    private AdapterProduct adapterProduct;
    private LinearLayout linearLayout_nil;
    @Override
    public void initView() {
        setContentView(R.layout.fragment_ucenter_collect);
        linearLayout_nil = (LinearLayout) contentView.findViewById(R.id.linearlayout_ucenter_nil);
        pullToRefreshGridView = (PullToRefreshGridView) contentView.findViewById(R.id.pulltorefresh_ucenter_collect);
        pullToRefreshGridView.setPullLoadEnabled(true);
        pullToRefreshGridView.setOnRefreshListener(this);
        pullToRefreshGridView.setPullRefreshEnabled(true);
        gridView = pullToRefreshGridView.getRefreshableView();
        gridView.setBackgroundResource(android.R.color.transparent);
        gridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        // getSpace passes 5 dp through Utils.dip2px, giving the same left and right padding in
        // pixels on any screen density.
        gridView.setPadding(getSpace(5), 0, getSpace(5), 0);
        adapterProduct = new AdapterProduct(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapterProduct);
        gridView.setNumColumns(2);
        adapterProduct.setItemWidth(getScreenWidth());
        gridView.setOnItemClickListener(this);
        // The first load runs only when logged in; otherwise the grid stays empty until onRefresh
        // is called after a login.
        if (Utils.isLogin(getActivity())) pullToRefreshGridView.doPullRefreshing(true, 0);
    }

    /**
     * Fetches the adapter's current page of the collected list for the current user.
     */
    private void loadData() {
        // This line needs stored user info, so every path that reaches loadData first checks
        // Utils.isLogin.
        String uid = Utils.getUserInfo(getActivity()).uid;
        JApi.getInstance(getActivity()).CommodityCollect(uid, adapterProduct.getPageIndex(), adapterProduct.getDisplayNumber(), getTAG(), new OnResponse<ArrayList<EntityCommodity>>() {
            @Override
            public void responseOk(ArrayList<EntityCommodity> temp, int total) {
                // Each response passes temp to the adapter through setObjs. The empty placeholder
                // shows only when the adapter has no items.
                adapterProduct.setObjs(temp);
                adapterProduct.setTotal(total);
                // The placeholder depends on the adapter's count after setObjs, not on the size of
                // this response, so an empty later page leaves it hidden while earlier items are
                // still held.
                linearLayout_nil.setVisibility(adapterProduct.getCount() > 0 ? View.GONE : View.VISIBLE);
                // Both indicators are completed on every response, so the one that started the
                // load stops whether it was a pull-up or a pull-down.
                pullToRefreshGridView.onPullUpRefreshComplete();
                pullToRefreshGridView.onPullDownRefreshComplete();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                // The adapter is told through pullUpFail that the request failed before the
                // indicators are closed and the error message is shown.
                adapterProduct.pullUpFail();
                pullToRefreshGridView.onPullUpRefreshComplete();
                pullToRefreshGridView.onPullDownRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        // isLoad keeps this from touching the grid before initView has created it, and the login
        // check keeps loadData from reading missing user info.
        if (isLoad&&Utils.isLogin(getActivity())) pullToRefreshGridView.doPullRefreshing(true, 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        adapterProduct.pullDown();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // When pullUp returns false, no request is sent; a toast is shown and both indicators are
        // closed so the pull gesture does not stay open.
        if (adapterProduct.pullUp()) loadData();
        else {
            showToast("已经是最后一页了");
            pullToRefreshGridView.onPullUpRefreshComplete();
            pullToRefreshGridView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Request code 1 is used for the details screen, and the id comes from the adapter item at
        // the tapped grid position.
        startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", adapterProduct.getItem(position).id).get(),1);
    }
    private int getSpace(int dpValue) {
        return Utils.dip2px(getActivity(), dpValue);
    }
}
