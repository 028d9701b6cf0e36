/*
 * Inflates the same product layout and makes the same CommodityList request as FragmentProduct,
 * showing commodities for the current cid in a two-column pull-to-refresh grid. initView
 * configures the grid and requests a refresh. The listener callbacks send both gestures into
 * loadData, which takes the page index and size from the adapter and gives it each result and the
 * total. setCid changes the filter and refreshes, and a tap opens ActivityProductInfo for the
 * tapped item's id.
 */
package com.dormetec.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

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

public class FragmentProductD_Banana  extends FragmentBase implements PullToRefreshBase.OnRefreshListener<GridView>,AdapterView.OnItemClickListener{
	/**
	 * Stays empty until setCid runs, so the first request is sent with an empty cid.
	 */
	private String cid="";
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView gridView;
	private AdapterProduct adapterProduct;
	@Override
	public void initView() {
		setContentView(R.layout.fragment_product);
		pullToRefreshGridView=(PullToRefreshGridView) contentView.findViewById(R.id.pulltorefresh_product);
		// Pull-up loading and pull-down refresh are both on, and both reach loadData via this
		// fragment as the listener.
		pullToRefreshGridView.setPullLoadEnabled(true);
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setPullRefreshEnabled(true);
		gridView=pullToRefreshGridView.getRefreshableView();
		gridView.setBackgroundResource(android.R.color.transparent);
		gridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		gridView.setPadding(getSpace(5),0, getSpace(5), 0);
		adapterProduct=new AdapterProduct(getActivity());
		gridView.setSelector(android.R.color.transparent);
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapterProduct);
		gridView.setNumColumns(2);
		// Passes the whole screen width to the adapter; the two columns and the side padding are
		// set on the grid.
		adapterProduct.setItemWidth(getScreenWidth());
		// No direct loadData call is made; the first page comes only through the refresh
		// callbacks.
		pullToRefreshGridView.doPullRefreshing(true, 0);
	}
	private void loadData(){
		// "5" and "" go to the API unchanged; the page values are read from the adapter at call
		// time, after pullDown or pullUp has run.
		JApi.getInstance(getActivity()).CommodityList(cid, "5","",adapterProduct.getPageIndex(),adapterProduct.getDisplayNumber(), getTAG(),new OnResponse<ArrayList<EntityCommodity>>() {
			@Override
			public void responseOk(ArrayList<EntityCommodity> temp, int total) {
				adapterProduct.setObjs(temp);
				adapterProduct.setTotal(total);
				// Both indicators are ended, since either gesture may have led here.
				pullToRefreshGridView.onPullUpRefreshComplete();
				pullToRefreshGridView.onPullDownRefreshComplete();
			}
			
			@Override
			public void responseFail(String msg) {
				adapterProduct.pullUpFail();
				pullToRefreshGridView.onPullUpRefreshComplete();
				pullToRefreshGridView.onPullDownRefreshComplete();
			}
		});
	}
	/**
	 * Must follow initView, which assigns the grid view field used here.
	 */
	public void setCid(String cid) {
		this.cid=cid;
		pullToRefreshGridView.doPullRefreshing(true, 0);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Called first so loadData reads the page index that pullDown leaves.
		adapterProduct.pullDown();
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// If pullUp returns false, no request is made: a "last page" toast shows and only the
		// pull-up indicator is closed.
		if(adapterProduct.pullUp()){
			loadData();
		}else{
			showToast("已经是最后一页了");
			pullToRefreshGridView.onPullUpRefreshComplete();
		}
	}
	
	private int getSpace(int dpValue){
		return Utils.dip2px(getActivity(),dpValue);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Request code 1, with the tapped item's id under "id".
		startActivityForResult(ActivityProductInfo.class,new JBundle().putString("id", adapterProduct.getItem(position).id).get(), 1);
	}
	
}
