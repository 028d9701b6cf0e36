/*
 * Lists recommended commodities in a pull-to-refresh list, fetched page by page with JApi's
 * CommodityRecomment call. initView configures the list and requests a refresh. The listener
 * callbacks route both gestures through loadData, which takes its page index and size from the
 * adapter. The adapter keeps all paging state and receives each page together with the total. A
 * tap opens ActivityRecommentInfo with the item's id and image name.
 */
package com.dormetec.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormetec.R;
import com.dormetec.activity.ActivityRecommentInfo;
import com.dormetec.adapter.AdapterRecomment;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;

import java.util.ArrayList;

/**
 * 推荐
 */
public class FragmentRecomment extends FragmentBase implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private AdapterRecomment adapterRecomment;
	@Override
	public void initView() {
		setContentView(R.layout.fragment_recomment);
		pullToRefreshListView=(PullToRefreshListView) contentView.findViewById(R.id.pulltorefresh_recomment);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		listView=pullToRefreshListView.getRefreshableView();
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		adapterRecomment=new AdapterRecomment(getActivity());
		listView.setSelector(android.R.color.transparent);
		// The adapter is given the screen width; row sizing is left to it.
		adapterRecomment.setScreenWidth(getScreenWidth());
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		// An empty ColorDrawable, together with the zero divider height set below, leaves no
		// visible gap between rows.
		listView.setDivider(new ColorDrawable());
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapterRecomment);
		listView.setDividerHeight(0);
		// Data is never loaded directly here; the first page comes through the refresh listener
		// callbacks.
		pullToRefreshListView.doPullRefreshing(true, 0);
	}
	
	private void loadData(){
		// Only paging arguments are sent; the total (page count) bounds the pull-up paging.
		JApi.getInstance(getActivity()).CommodityRecomment(adapterRecomment.getPageIndex(),adapterRecomment.getDisplayNumber(), getTAG(),new OnResponse<ArrayList<EntityCommodity>>() {
			@Override
			public void responseOk(ArrayList<EntityCommodity> temp, int total) {
				adapterRecomment.setObjs(temp);
				adapterRecomment.setTotal(total);
				// Both indicators are closed because loadData cannot tell which gesture started
				// it.
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			@Override
			public void responseFail(String msg) {
				
				// The adapter is told of the failure first, and then both indicators are closed so
				// neither gesture stays in its loading state.
				adapterRecomment.pullUpFail();
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs before loadData so the page index that loadData reads is the one pullDown leaves.
		adapterRecomment.pullDown();
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When pullUp returns false, no request is made: a "last page" toast shows and both
		// indicators are closed.
		if(adapterRecomment.pullUp()){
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
		EntityCommodity entityCommodity=adapterRecomment.getItem(position);
		// Request code 1; the image name is passed along with the id.
		startActivityForResult(ActivityRecommentInfo.class,new JBundle().putString("id", entityCommodity.id ).putString("img", entityCommodity.img ).get(),1);
	}
}
