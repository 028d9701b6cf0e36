/*
 * Lists commodities page by page in a pull-to-refresh ListView backed by an AdapterLoveLove.
 * initView sets up the list and starts a pull-down refresh from code, which triggers the first
 * load. Pull-down calls the adapter's pullDown before loading, and pull-up loads only if the
 * adapter's pullUp allows another page. loadData asks JApi's CommodityLoveLove for the adapter's
 * page index and page size, tagged with getTAG so FragmentBase can cancel it. A row tap opens
 * ActivityLoveLoveInfo with that row's id.
 */
package com.dormetec.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormetec.R;
import com.dormetec.activity.ActivityLoveLoveInfo;
import com.dormetec.adapter.AdapterLoveLove;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;

import java.util.ArrayList;

public class FragmentLoveLove extends FragmentBase  implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
 private PullToRefreshListView pullToRefreshListView;
 private ListView listView;
 private AdapterLoveLove adapterLoveLove;
	@Override
	public void initView() {
		setContentView(R.layout.fragment_lovelove);
		pullToRefreshListView = (PullToRefreshListView)contentView.findViewById(R.id.pulltorefresh_lovelove);
		pullToRefreshListView .setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		adapterLoveLove = new AdapterLoveLove(getActivity());
		listView.setSelector(android.R.color.transparent);
		adapterLoveLove.setScreenWidth(getScreenWidth());
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false); 
		// The empty ColorDrawable plus a divider height of 0 below leaves no visible divider
		// between rows.
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapterLoveLove);
		listView.setDividerHeight(0);
		// This refresh is the only trigger for the first loadData call.
		pullToRefreshListView.doPullRefreshing(true, 0);
		
		
	}
	
	private void loadData(){
		JApi.getInstance(getActivity()).CommodityLoveLove(adapterLoveLove.getPageIndex(),adapterLoveLove.getDisplayNumber(),getTAG(),new OnResponse<ArrayList<EntityCommodity>>() {
			@Override
			public void responseOk(ArrayList<EntityCommodity> temp, int total) {
                // Closing both indicators is needed because either gesture can lead here and the
                // request does not say which one did.
                adapterLoveLove.setObjs(temp);
                adapterLoveLove.setTotal(total);
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
			}
			@Override
			public void responseFail(String msg) {
			   showToast(msg);
			   // pullUpFail is called whatever gesture started the failed request.
			   adapterLoveLove.pullUpFail();
               pullToRefreshListView.onPullUpRefreshComplete();
               pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		adapterLoveLove.pullDown();
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If pullUp refuses, no request goes out, so the indicators have to be closed here
		// directly.
		if(adapterLoveLove.pullUp()==true){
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
		
		EntityCommodity entityCommodity = adapterLoveLove.getItem(position);
		// Request code 1 is not handled in this class; only FragmentBase's onActivityResult sees
		// the result.
		startActivityForResult(ActivityLoveLoveInfo.class,new JBundle().putString("id", entityCommodity.id).get(),1);
		
	}

}
