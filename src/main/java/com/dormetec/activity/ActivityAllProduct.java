/*
 * Shows a two-column, pull-to-refresh grid of products filtered by a category id (cid) and a brand
 * id (bid) and sorted by an ord code chosen from four sort tabs. Filter and sort changes update
 * those fields and call doPullRefreshing, whose pull-down callback re-pages the adapter and calls
 * loadData; scrolling to the last item fetches further pages through onPullUpToRefresh. When the
 * launching intent carries a "cid" extra, that category's sub-categories are fetched and shown as
 * chips in flow_layout; otherwise the chosen category and brand appear as removable labels above
 * the grid. The title's right button opens a full-screen popup that lists categories or brands
 * from the server, sized by setListViewHeightBasedOnChildren.
 */
package com.dormetec.activity;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.adapter.AdapterProduct;
import com.dormetec.adapter.Category2Adapter;
import com.dormetec.adapter.CategoryAllAdapter;
import com.dormetec.adapter.CategoryPpAdapter;
import com.dormetec.custom.FlowLayout2;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.dormetec.custom.pulltorefresh.PullToRefreshGridView;
import com.dormetec.entity.BananaCategory;
import com.dormetec.entity.BananaCategory2;
import com.dormetec.entity.BananaPp;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排序 ord：人气 5，销量 4，最新 3，价格 1/2
 */
public class ActivityAllProduct extends ActivityBase implements OnRefreshListener<GridView>,OnItemClickListener{
	/**
	 * Only touched in categorySelect, where it is enabled for any index other than -1.
	 */
	private Button button_all;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView gridView;
	private AdapterProduct adapterProduct;
	private TextView pop;
	private SimpleAdapter adater1;
	private ListView listview;
	private TextView popFl,popPp;
	/**
	 * Request filters passed as-is to CommodityList by loadData; an empty string means no category
	 * or brand filter.
	 */
	public String cid="",bid="";
	private ArrayList<HashMap<String,Object>> mList1;
	public TextView product_category_tv,product_category_brand_tv;
	public LinearLayout product_category_tv_lin,product_category_tv_lin_2,product_category_tv_lin_1;
	private ImageView product_jg_img_top,product_jg_img_bottom;
	private LinearLayout product_rq_lin,product_xl_lin,product_zx_lin,product_jg_lin;
	private TextView product_rq_lin_tv,product_xl_lin_tv,product_zx_lin_tv,product_jg_lin_tv;
	private View product_rq_lin_view,product_xl_lin_view,product_zx_lin_view,product_jg_lin_view;
	/**
	 * -1 when the intent had no "cid" extra; it selects between chip mode and label mode in
	 * onScroll, loadPp and initCategoryPop.
	 */
	private int categoryId;
	/**
	 * Replaced by the server list in loadCategoryOnly; its size decides in onScroll whether the
	 * chip row may show.
	 */
	ArrayList<BananaCategory> subCategories;
	FlowLayout2 flow_layout;
	View product_category_tv_lin_view;
	public Category2Adapter adapter;
	@Override
	public void initView() {
		setContentView(R.layout.activity_product);
		flow_layout = (FlowLayout2)findViewById(R.id.flow_layout);
		subCategories = new ArrayList<BananaCategory>();
		product_jg_img_bottom = (ImageView)findViewById(R.id.product_jg_img_bottom);
		product_category_tv_lin_view = findViewById(R.id.product_category_tv_lin_view);
		product_jg_img_top = (ImageView)findViewById(R.id.product_jg_img_top);
		product_category_tv = (TextView)findViewById(R.id.product_category_tv);
		product_category_brand_tv = (TextView)findViewById(R.id.product_category_brand_tv);
		product_category_tv_lin = (LinearLayout)findViewById(R.id.product_category_tv_lin);
		product_category_tv_lin_1 = (LinearLayout)findViewById(R.id.product_category_tv_lin_1);
		product_category_tv_lin_2 = (LinearLayout)findViewById(R.id.product_category_tv_lin_2);
		// Tapping the category label drops the category filter and reloads from the first page.
		product_category_tv_lin_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cid="";
				product_category_tv_lin_1.setVisibility(View.GONE);
				product_category_tv.setText("");
				// isShown is false when the view or any ancestor is not visible, so the whole
				// label bar is hidden only once the brand label is gone too.
				if(!product_category_tv_lin_2.isShown()){
					product_category_tv_lin.setVisibility(View.GONE);
				}
				pullToRefreshGridView.doPullRefreshing(true, 0);
			}
		});
		// Mirror of the category label: tapping the brand label drops the brand filter, hides the
		// bar if the category label is also hidden, and reloads.
		product_category_tv_lin_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bid="";
				product_category_tv_lin_2.setVisibility(View.GONE);
				product_category_brand_tv.setText("");
				if(!product_category_tv_lin_1.isShown()){
					Log.v("banana", "1没显示="+product_category_tv_lin_1.isShown());
					product_category_tv_lin.setVisibility(View.GONE);
				}
				pullToRefreshGridView.doPullRefreshing(true, 0);
			}
		});
		product_rq_lin = (LinearLayout)findViewById(R.id.product_rq_lin);
		product_rq_lin.setOnClickListener(this);
		product_xl_lin = (LinearLayout)findViewById(R.id.product_xl_lin);
		product_xl_lin.setOnClickListener(this);
		product_zx_lin = (LinearLayout)findViewById(R.id.product_zx_lin);
		product_zx_lin.setOnClickListener(this);
		product_jg_lin = (LinearLayout)findViewById(R.id.product_jg_lin);
		product_jg_lin.setOnClickListener(this);
		product_rq_lin_tv = (TextView)findViewById(R.id.product_rq_lin_tv);
		product_xl_lin_tv = (TextView)findViewById(R.id.product_xl_lin_tv);
		product_zx_lin_tv = (TextView)findViewById(R.id.product_zx_lin_tv);
		product_jg_lin_tv = (TextView)findViewById(R.id.product_jg_lin_tv);
		
		product_rq_lin_view = findViewById(R.id.product_rq_lin_view);
		product_xl_lin_view = findViewById(R.id.product_xl_lin_view);
		product_zx_lin_view = findViewById(R.id.product_zx_lin_view);
		product_jg_lin_view = findViewById(R.id.product_jg_lin_view);
		
		TitleView().setTitle("全部宝贝");
		TitleView().isBack(true).isDivider(true).setRight("筛选").show();
		pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.pulltorefresh_product);
		// The widget's own pull-up loading is off; further pages are requested from the scroll
		// listener below instead.
		pullToRefreshGridView.setPullLoadEnabled(false);
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setPullRefreshEnabled(true);
		gridView = pullToRefreshGridView.getRefreshableView();
		gridView.setBackgroundResource(android.R.color.transparent);
		gridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		gridView.setPadding(Utils.dip2px(getActivity(), 5), 0, Utils.dip2px(getActivity(), 5), 0);
		adapterProduct = new AdapterProduct(this);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载下一页
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					onPullUpToRefresh(pullToRefreshGridView);
				}

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With a passed-in category, sub-category chips show only at the top and only if
				// any were loaded into subCategories. Otherwise the filter chip bar shows only at the top
				// while a category or brand name is set.
				if(categoryId!=-1){
					// The single & on booleans evaluates both sides, giving the same result as &&
					// here.
					if((subCategories.size()>0)&(	firstVisibleItem==0	)){
						flow_layout.setVisibility(View.VISIBLE);
						Log.v("banana", "if2走了");
					}else{
						flow_layout.setVisibility(View.GONE);
						Log.v("banana", "else2走了");
					}
				}else
				if((firstVisibleItem==0&(!product_category_tv.getText().toString().equals("")||!product_category_brand_tv.getText().toString().equals("")))){
					product_category_tv_lin.setVisibility(View.VISIBLE);
					product_category_tv_lin_view.setVisibility(View.VISIBLE);
					Log.v("banana", "if走了");
				}
				else{
					product_category_tv_lin.setVisibility(View.GONE);
					product_category_tv_lin_view.setVisibility(View.GONE);
					Log.v("banana", "else走了");
				}
				
			}
		});
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapterProduct);
		gridView.setNumColumns(2);
		// The adapter is given the full screen width; how it uses that for the two columns is up
		// to AdapterProduct.
		adapterProduct.setItemWidth(getScreenWidth());
		pullToRefreshGridView.doPullRefreshing(true, 0);
		ImageButton imageButton = (ImageButton)findViewById(R.id.imagebutton_title_left);
		imageButton.setOnClickListener(this);
		pop = (TextView)findViewById(R.id.textview_title_right);
		pop.setOnClickListener(this);
		
		// When the extra exists, setCid runs while the title is still "全部宝贝", so its own
		// loadCategoryOnly branch is skipped; the title is then switched to the value getString
		// returns for "cname" and the chips are loaded explicitly here.
		categoryId = getIntent().getIntExtra("cid", -1);
		if(categoryId!=-1){
			setCid(categoryId+"");
			TitleView().setTitle(getString("cname"));
            loadCategoryOnly();
		}else{
			pullToRefreshGridView.doPullRefreshing(true, 0);
		}
	}
	/**
	 * Sort code sent with each request; 5 matches the popularity tab, which is the one highlighted
	 * at start.
	 */
	private int ord = 5;
	/**
	 * Price direction toggle: false before the first price tap, so that tap yields ord 1 and the
	 * next yields 2.
	 */
	private boolean isJg;
	/**
	 * Requests the adapter's current page index and page size using the current cid, ord and bid;
	 * callers always pass the ord field.
	 */
	private void loadData(int ord) {
		Log.d("banana", "page="+adapterProduct.getPageIndex());
		JApi.getInstance(getActivity()).CommodityList(cid,ord+"",bid,adapterProduct.getPageIndex(),adapterProduct.getDisplayNumber(), getTAG(), new OnResponse<ArrayList<EntityCommodity>>() {
			

			@Override
			public void responseOk(ArrayList<EntityCommodity> temp, int total) {
				Log.d("banana","全部商品="+temp.toString()+"total="+total+"");
				// The adapter receives each page plus the server total, which it uses when pullUp
				// later decides whether another page exists.
				adapterProduct.setObjs(temp);
				adapterProduct.setTotal(total);
				// Both indicators are closed because either a pull-down or a pull-up may have
				// started this request.
				pullToRefreshGridView.onPullUpRefreshComplete();
				pullToRefreshGridView.onPullDownRefreshComplete();
			}

			@Override
			public void responseFail(String msg) {
				Log.d("banana","fail全部商品="+msg);
				// On failure the adapter is told via pullUpFail before the indicators are closed.
				adapterProduct.pullUpFail();
				pullToRefreshGridView.onPullUpRefreshComplete();
				pullToRefreshGridView.onPullDownRefreshComplete();
			}
		});
	}
	
	public void setCid(String cid){
		this.cid = cid;
		// Choosing a filter from the popup closes it before reloading.
		if(popupWindow_category!=null&&popupWindow_category.isShowing())
			popupWindow_category.dismiss();
		// The title text acts as the mode flag: it stays "全部宝贝" only in label mode, so in chip
		// mode a new category also re-fetches its sub-categories.
		if(!TitleView().getTextView_mid().getText().toString().equals("全部宝贝")){
			// Only reached when a category was passed in, so categoryId tracks the newly chosen
			// category.
			categoryId = Integer.parseInt(cid);
			loadCategoryOnly();
		}
		pullToRefreshGridView.doPullRefreshing(true, 0);
	}
	
	public void setBid(String bid){
		this.bid = bid;
		if(popupWindow_category!=null&&popupWindow_category.isShowing())
			popupWindow_category.dismiss();		
		pullToRefreshGridView.doPullRefreshing(true, 0);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// pullDown runs first so the page index and size that loadData reads reflect the adapter's
		// state after the pull-down; the grid then jumps back to its first item.
		adapterProduct.pullDown();
		loadData(ord);
		gridView.setSelection(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// pullUp returns false when there is no further page; then no request is sent and the
		// indicator is closed directly.
		if(adapterProduct.pullUp()){
			loadData(ord);
		}else{
			showToast("已经是最后一页了");
			pullToRefreshGridView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		// The loading dialog opened here is closed in initCategoryPop on success or in
		// loadCategory on failure.
		case R.id.textview_title_right:
			showLoadingDialog();
			loadCategory();
			break;
		// Each sort tab sets ord, reloads, colours its own label bg_purple, greys the other three
		// and shows only its own underline view.
		case R.id.product_rq_lin:
			ord = 5;
			pullToRefreshGridView.doPullRefreshing(true, 0);
			product_rq_lin_tv.setTextColor(getResources().getColor(R.color.bg_purple));
			product_xl_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_zx_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_jg_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_rq_lin_view.setVisibility(View.VISIBLE);
			product_xl_lin_view.setVisibility(View.GONE);
			product_zx_lin_view.setVisibility(View.GONE);
			product_jg_lin_view.setVisibility(View.GONE);
			break;
		case R.id.product_xl_lin:
			ord = 4;
			pullToRefreshGridView.doPullRefreshing(true, 0);
			product_xl_lin_tv.setTextColor(getResources().getColor(R.color.bg_purple));
			product_rq_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_zx_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_jg_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_rq_lin_view.setVisibility(View.GONE);
			product_xl_lin_view.setVisibility(View.VISIBLE);
			product_zx_lin_view.setVisibility(View.GONE);
			product_jg_lin_view.setVisibility(View.GONE);
			break;
		case R.id.product_zx_lin:
			ord = 3;
			pullToRefreshGridView.doPullRefreshing(true, 0);
			product_zx_lin_tv.setTextColor(getResources().getColor(R.color.bg_purple));
			product_xl_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_rq_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_jg_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_rq_lin_view.setVisibility(View.GONE);
			product_xl_lin_view.setVisibility(View.GONE);
			product_zx_lin_view.setVisibility(View.VISIBLE);
			product_jg_lin_view.setVisibility(View.GONE);
			break;
		case R.id.product_jg_lin:
			// Price alternates per tap: taps one, two and three give ord 1, 2, 1, with the top
			// arrow highlighted for 1 and the bottom arrow for 2. isJg is not reset when another
			// tab is chosen, so the alternation continues from where it stopped.
			if(!isJg){
				ord = 1;
				isJg = true;
				product_jg_img_bottom.setImageResource(R.drawable.icon_price_bottom_n);
				product_jg_img_top.setImageResource(R.drawable.icon_price_top_s);
			}else {
				ord = 2;
				isJg = false;
				product_jg_img_bottom.setImageResource(R.drawable.icon_price_bottos);
				product_jg_img_top.setImageResource(R.drawable.icon_price_top_n);
			}
			pullToRefreshGridView.doPullRefreshing(true, 0);
			product_jg_lin_tv.setTextColor(getResources().getColor(R.color.bg_purple));
			product_xl_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_rq_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_zx_lin_tv.setTextColor(getResources().getColor(R.color.color545454));
			product_rq_lin_view.setVisibility(View.GONE);
			product_xl_lin_view.setVisibility(View.GONE);
			product_zx_lin_view.setVisibility(View.GONE);
			product_jg_lin_view.setVisibility(View.VISIBLE);
			break;
		// Category tab inside the popup: the tab colours change at once while the category list is
		// fetched again.
		case R.id.pop_category_fl:
			showLoadingDialog();
			JApi.getInstance(getActivity()).BananaCategory2(getTAG(), new OnResponse<ArrayList<BananaCategory2>>() {
				@Override
				public void responseOk(ArrayList<BananaCategory2> temp, int total) {
					dismissLoadingDialog();
					CategoryAllAdapter adapter = new CategoryAllAdapter(ActivityAllProduct.this, temp);
					//解决listview分割线加高：
					listview.setDividerHeight(35);
					listview.setAdapter(adapter);
				    setListViewHeightBasedOnChildren(listview); 
				}
				
				@Override
				public void responseFail(String msg) {
					dismissLoadingDialog();
					showToast(msg);
				}
			});
			popFl.setTextColor(getResources().getColor(R.color.bg_purple));
			popPp.setTextColor(getResources().getColor(R.color.banana_sx_gary));
			break;
		// Brand tab: loadPp fills the same list and closes the loading dialog.
		case R.id.pop_category_pp:
			showLoadingDialog();
			popFl.setTextColor(getResources().getColor(R.color.banana_sx_gary));
			popPp.setTextColor(getResources().getColor(R.color.bg_purple));
			loadPp();
			break;
		// This button lives inside the popup's content view, so popupWindow_category has been
		// created by the time it can be tapped.
		case R.id.imagebutton_category_cancel:
			popupWindow_category.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the brand list into the popup's list view with a 55-pixel divider, then resizes the
	 * list to fit all rows.
	 */
	private void loadPp() {
		JApi.getInstance(getActivity()).BananaCategoryPp(getTAG(), new OnResponse<ArrayList<BananaPp>>() {
			
			@Override
			public void responseOk(final ArrayList<BananaPp> temp, int total) {
				dismissLoadingDialog();
				listview.setDividerHeight(55);
				CategoryPpAdapter adapter = new CategoryPpAdapter(ActivityAllProduct.this, temp);
				listview.setAdapter(adapter);
				setListViewHeightBasedOnChildren(listview); 
				// Choosing a brand sets bid, which closes the popup and reloads; only in label
				// mode is the brand name also shown as a removable label.
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						setBid(temp.get(position).id);
						if(categoryId==-1){
							product_category_tv_lin.setVisibility(View.VISIBLE);
							product_category_tv_lin_view.setVisibility(View.VISIBLE);
							product_category_tv_lin_2.setVisibility(View.VISIBLE);
							product_category_brand_tv.setText(temp.get(position).name);							
						}
					}
				});
			}
			
			@Override
			public void responseFail(String msg) {
				// A failed brand request only closes the loading dialog; no message is shown.
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the product detail screen with the tapped product's id under "id" and request code
		// 1.
		startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", adapterProduct.getItem(position).id).get(), 1);
	}
	/**
	 * Each successful response builds a new category popup through initCategoryPop.
	 */
	private void loadCategory() {
		JApi.getInstance(getActivity()).BananaCategory2(getTAG(), new OnResponse<ArrayList<BananaCategory2>>() {
			@Override
			public void responseOk(ArrayList<BananaCategory2> temp, int total) {
				initCategoryPop(temp);
			}
			@Override
			public void responseFail(String msg) {
				dismissLoadingDialog();
				showToast(msg);
			}
		});
	}
	/**
	 * Fetches the sub-categories of categoryId; success stores them and builds the chip row,
	 * failure only shows the message.
	 */
	private void loadCategoryOnly() {
		JApi.getInstance(getActivity()).BananaCategoryOnly2(getTAG(),categoryId+"", new OnResponse<ArrayList<BananaCategory>>() {
			@Override
			public void responseOk(ArrayList<BananaCategory> temp, int total) {
				subCategories = temp;
				initGridViewOne(temp);
			}
			@Override
			public void responseFail(String msg) {
				showToast(msg);
			}
		});
	}
	
	
	private PopupWindow popupWindow_category;
	private PopupWindow popupWindow_menu;
	/**
	 * Builds a full-screen, focusable popup anchored below R.id.view and wires its cancel button,
	 * two tabs and list view to this activity's click handler.
	 */
	private void initCategoryPop(final ArrayList<BananaCategory2> temp) {
		View contentView = LinearLayout.inflate(getActivity(), R.layout.view_pop_category, null);
		changeFonts((ViewGroup)contentView);
		popupWindow_category = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A non-null background drawable lets PopupWindow dismiss itself on outside touches
		// together with setOutsideTouchable.
		popupWindow_category.setBackgroundDrawable(new ColorDrawable());
		popupWindow_category.setAnimationStyle(R.style.pop_anim_style);
		popupWindow_category.setOutsideTouchable(true);
		popupWindow_category.showAsDropDown(findViewById(R.id.view));
		dismissLoadingDialog();
		ImageButton imageButton_category_cancel = (ImageButton)contentView.findViewById(R.id.imagebutton_category_cancel);
		imageButton_category_cancel.setOnClickListener(this);
		popFl = (TextView) contentView.findViewById(R.id.pop_category_fl);
		popFl.setOnClickListener(this);
		popPp = (TextView) contentView.findViewById(R.id.pop_category_pp);
		popPp.setOnClickListener(this);
		listview = (ListView) contentView.findViewById(R.id.pop_category_lv);
		listview.setBackgroundResource(android.R.color.transparent);
		listview.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		listview.setSelector(android.R.color.transparent);
		// In chip mode the category tab is hidden and the brand list is loaded straight away, so
		// temp is not used; in label mode temp fills the list.
		if(categoryId!=-1){
			popFl.setVisibility(View.GONE);
			loadPp();
		}else{
		CategoryAllAdapter adapter = new CategoryAllAdapter(this, temp);
		listview.setAdapter(adapter);
	    setListViewHeightBasedOnChildren(listview); 
		}
	}
	/**
	 * Gives the list view a fixed height equal to the sum of its rows' measured heights plus one
	 * divider between each pair, e.g. three 40-pixel rows with a 35-pixel divider give 120 + 35 *
	 * 2 = 190.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            // Every row view is created fresh through the adapter, so this costs one getView per
            // item each time the list is resized.
            View listItem = listAdapter.getView(i, null, listView);  
            // 计算子项View 的宽高  
            listItem.measure(0, 0);   
            // 统计所有子项的总高度  
            totalHeight += listItem.getMeasuredHeight();
            Log.v("banana", "总lv每个子项目的高度="+listItem.getMeasuredHeight());
        }  
  
        // The list view must already have layout params, as it does when inflated from the popup
        // layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        Log.v("banana", "totalHeight="+totalHeight+"Divider="+listView.getDividerHeight()+"count="+(listAdapter.getCount()-1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    } 
	
	/**
	 * Builds a SimpleAdapter that binds each map's "name" value to textview_category in
	 * row_category and applies the typeface from JApplication.
	 */
	private SimpleAdapter getAdapter(List<HashMap<String, String>> data) {
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.row_category, new String[]{"name"}, new int[]{R.id.textview_category});
		simpleAdapter.setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Object data,String textRepresentation) {
				// 格式：文字|颜色资源id|背景资源id
				String[] value = ((String) data).split("\\|");
				TextView textView = (TextView) view;
				textView.setText(value[0]);
				textView.setTextColor(getResources().getColor(Integer.parseInt(value[1])));
				textView.setBackgroundResource(Integer.parseInt(value[2]));
				textView.setTypeface(JApplication.get().getTypeface());
				// Returning true tells SimpleAdapter the view is fully bound, so its default text
				// binding is skipped.
				return true;
			}

		});
		return simpleAdapter;
	}
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	/**
	 * Marks entry id as selected and every other entry as unselected by rewriting everything from
	 * the first "|" of each name with one of two fixed colour and background pairs, then rebinds
	 * the grid, applies cid through setCid and closes the popup.
	 */
	private void categorySelect(int id,String cid) {
		for (int i = 0; i < data.size(); i++) {
			String name = data.get(i).get("name");
			if (id==i) {
				// Each name must contain "|"; indexOf would return -1 and subSequence would throw
				// otherwise.
				name = name.replace(name.subSequence(name.indexOf("|"), name.length()), "|17170443|2130837506");
				data.get(i).put("name", name);
			}
			else {
				name = name.replace(name.subSequence(name.indexOf("|"), name.length()), "|2131034123|2130837507");
				data.get(i).put("name", name);
			}
		}
		gridView.setAdapter(getAdapter(data));
		
		button_all.setEnabled(id!=-1);
		setCid(cid);
		if(popupWindow_category!=null)
		popupWindow_category.dismiss();
	}

	private void showCategoryPop() {
		// Reuses an existing popup if one was built; otherwise a category load is started and the
		// user is asked to wait.
		if(popupWindow_category!=null)
			popupWindow_category.showAsDropDown(findViewById(R.id.view));
		else{
			loadCategory();
			showToast("请等待数据加载完成");
		}
	}
	/**
	 * Category list behind the chips; chip clicks find their entry by matching the chip text
	 * against cname.
	 */
	ArrayList<BananaCategory> chipCategories;
	/**
	 * One TextView per chip, appended in the same order as chipCategories.
	 */
	ArrayList<TextView> tvs = new ArrayList<TextView>();
	/**
	 * Creates one TextView chip per sub-category with 4-pixel margins and 25 by 5 pixel padding,
	 * adds it to flow_layout, and shows the row only when the list is not empty.
	 */
	private void initGridViewOne(final ArrayList<BananaCategory> temp) {
		chipCategories = temp;
		mList1 = new ArrayList<HashMap<String,Object>>();
		if (temp.size()>0) {
			for (int i = 0; i < temp.size(); i++) {
				LayoutInflater.from(this).inflate(R.layout.item_main, null);
				TextView tv = new TextView(this);
				tv.setText(temp.get(i).cname);
				// Every chip starts with the normal background and grey text; the click handler
				// switches one chip to the selected style.
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.category_normal));
				MarginLayoutParams margin = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				margin.setMargins(4, 4, 4, 4);
				tv.setLayoutParams(margin) ;
				tv.setTextColor(getResources().getColor(R.color.color545454));
				tv.setPadding(25, 5, 25, 5);
				tv.setGravity(Gravity.CENTER);
				tvs.add(tv);
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextView tv = (TextView)v;
						Log.v("banana", "tvs="+tvs.size()+"temp2="+chipCategories.size());
						for (int i = 0; i < tvs.size(); i++) {
							
							// A chip whose text matches a category name sets cid to that category
							// and reloads; with duplicate names each match reloads and the last
							// match's cid remains.
							if(tv.getText().toString().equals(chipCategories.get(i).cname)){
								cid = chipCategories.get(i).cid;
								pullToRefreshGridView.doPullRefreshing(true, 0);
							}
								// All chips are reset to the normal style here, and the tapped
								// chip is restyled after the loop.
								tvs.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.category_normal));
								tvs.get(i).setTextColor(getResources().getColor(R.color.color545454));
								// Padding is set again after each background change because
								// setBackgroundDrawable can replace the view's padding with the
								// drawable's own.
								tvs.get(i).setPadding(25, 5, 25, 5);
						}
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.category_selected));
						tv.setTextColor(getResources().getColor(R.color.bg_purple));
						tv.setPadding(25, 5, 25, 5);
					}
				});
				flow_layout.addView(tv);
			}
			flow_layout.setVisibility(View.VISIBLE);
		}else{
			// With no sub-categories the chip row stays hidden, and onScroll keeps it hidden
			// because subCategories is empty.
			flow_layout.setVisibility(View.GONE);
		}
	}
}
