/*
 * Shows a paged commodity list in a pull-to-refresh ListView. initView configures the list,
 * attaches an AdapterEden and starts a pull-down refresh from code. A pull-down resets the
 * adapter's paging with pullDown and then loads; a pull-up asks the adapter's pullUp whether
 * another page exists. loadData takes the page index and page size from the adapter, tags the JApi
 * request with getTAG so FragmentBase can cancel it, and both callbacks close both refresh
 * indicators. Tapping a row opens ActivityEDenInfoWeb with that item's id.
 */
package com.dormetec.fragment;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormetec.R;
import com.dormetec.activity.ActivityEDenInfoWeb;
import com.dormetec.adapter.AdapterEden;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;

import java.util.ArrayList;

//伊甸园
public class FragmentEden extends FragmentBase  implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	private AdapterEden adapterEden;
	private PullToRefreshListView  pullToRefreshListView;
	private ListView listView;
	@Override
	public void initView() {
		setContentView(R.layout.fragment_eden);
		pullToRefreshListView = (PullToRefreshListView)contentView.findViewById(R.id.pulltorefresh_eden);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		adapterEden= new AdapterEden(getActivity());
		listView.setSelector(android.R.color.transparent);
		adapterEden.setScreenWidth(getScreenWidth());
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false); 
		// An empty ColorDrawable together with a divider height of 0 draws no divider between
		// rows.
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapterEden);
		listView.setDividerHeight(0);
		// Starting the refresh from code is what brings in the first page; nothing else in
		// initView calls loadData.
		pullToRefreshListView.doPullRefreshing(true, 0);

		
	}
	
	private void loadData(){
		Log.w("banana", "eden请求参数页数"+adapterEden.getPageIndex());
		JApi.getInstance(getActivity()).CommodityEden(adapterEden.getPageIndex(),adapterEden.getDisplayNumber(),getTAG(),new OnResponse<ArrayList<EntityCommodity>>() {
			@Override
			public void responseOk(ArrayList<EntityCommodity> temp, int total) {
				// The list is assumed non-null; the emptiness check only guards the log of the
				// first item.
				if (!temp.isEmpty()) {
					Log.v("banana", temp.get(0).toString());
				}
                // loadData does not record which gesture started it, so both indicators are closed
                // on every reply.
                adapterEden.setObjs(temp);
                adapterEden.setTotal(total);
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
			}
			@Override
			public void responseFail(String msg) {
			   showToast(msg);

			   // The adapter is told through pullUpFail even when the failed request came from a
			   // pull-down.
			   adapterEden.pullUpFail();
               pullToRefreshListView.onPullUpRefreshComplete();
               pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		adapterEden.pullDown();
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When pullUp returns false no request is sent, so the indicators are closed here because
		// no callback will close them.
		if(adapterEden.pullUp()==true){
           loadData();
		}else {
			showToast("已经是最后一页了");
			 pullToRefreshListView.onPullUpRefreshComplete();
		     pullToRefreshListView.onPullDownRefreshComplete();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		EntityCommodity entityCommodity = adapterEden.getItem(position);
		// Request code 1 is passed, but this class does not override onActivityResult, so the
		// result only reaches FragmentBase's handler.
		startActivityForResult(ActivityEDenInfoWeb.class,new JBundle().putString("id", entityCommodity.id).get(),1);
		
	}

}
