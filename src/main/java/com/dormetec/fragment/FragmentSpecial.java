/*
 * Lists special-topic entries in a pull-to-refresh list, fed page by page by JApi's
 * CommoditySpecial call. initView configures the list and requests a refresh. Both gestures then
 * pass through the listener callbacks into loadData, which reads the page index and size from the
 * adapter and returns each page and the total to it. Each entry carries a type code c, and a tap
 * opens a different activity depending on that code.
 */
package com.dormetec.fragment;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormetec.R;
import com.dormetec.activity.ActivityEDenInfoWeb;
import com.dormetec.activity.ActivityLoveLoveInfo;
import com.dormetec.activity.ActivityRecommentInfo;
import com.dormetec.adapter.AdapterSpecial;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;

import java.util.ArrayList;

public class FragmentSpecial extends FragmentBase implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private AdapterSpecial adapterSpecial;
	@Override
	public void initView() {
		setContentView(R.layout.fragment_special);
		pullToRefreshListView=(PullToRefreshListView) contentView.findViewById(R.id.pulltorefresh_special);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		listView=pullToRefreshListView.getRefreshableView();
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		adapterSpecial=new AdapterSpecial(getActivity());
		listView.setSelector(android.R.color.transparent);
		// The adapter receives the screen width and sizes rows from it.
		adapterSpecial.setScreenWidth(getScreenWidth());
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		// An empty ColorDrawable plus the zero divider height set below removes visible row
		// separators.
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapterSpecial);
		listView.setDividerHeight(0);
		// No direct loadData call is made; the first page arrives only through the refresh
		// listener.
		pullToRefreshListView.doPullRefreshing(true, 0);
	}
	private void loadData(){
		JApi.getInstance(getActivity()).CommoditySpecial(adapterSpecial.getPageIndex(),adapterSpecial.getDisplayNumber(), getTAG(),new OnResponse<ArrayList<EntityCommodity>>() {
			@Override
			public void responseOk(ArrayList<EntityCommodity> temp, int total) {
				adapterSpecial.setObjs(temp);
				adapterSpecial.setTotal(total);
				pullToRefreshListView.onPullUpRefreshComplete();
				// Both indicators are closed because either gesture may have led to this load.
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			@Override
			public void responseFail(String msg) {
				// Logs the failure message, then the adapter is told and both indicators are
				// closed so neither stays in its loading state.
				Log.d("banana", "ddSpecial="+msg);
				adapterSpecial.pullUpFail();
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Called before loadData so the page index it reads is the one pullDown leaves.
		adapterSpecial.pullDown();
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A false result means no request is sent: a "last page" toast shows and both indicators
		// are closed.
		if(adapterSpecial.pullUp()){
			loadData();
		}else{
			showToast("已经是最后一页了");
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.onPullDownRefreshComplete();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EntityCommodity entityCommodity=adapterSpecial.getItem(position);
		// c picks the screen: 1 opens ActivityRecommentInfo with id and img, 2 opens
		// ActivityLoveLoveInfo and 3 opens ActivityEDenInfoWeb with the id only, all with request
		// code 1; any other value opens nothing.
		switch (entityCommodity.c) {
		case 1://推荐
			startActivityForResult(ActivityRecommentInfo.class,new JBundle().putString("id", entityCommodity.id ).putString("img", entityCommodity.img ).get(),1);
			break;
		case 2:
			startActivityForResult(ActivityLoveLoveInfo.class,new JBundle().putString("id", entityCommodity.id ).get(),1);
			break;
		case 3:
			startActivityForResult(ActivityEDenInfoWeb.class,new JBundle().putString("id", entityCommodity.id ).get(),1);
			break;

		default:
			break;
		}
	}
}
