/*
 * Shows a detail page for the item whose "id" comes from the launching bundle: the page body loads
 * in a WebView while JApi requests fetch the like state and the list of talk entries. Links tapped
 * in the page are intercepted and open ActivityProductInfo instead. The user can toggle a like and
 * post a talk entry; a successful post re-fetches the list. The loading dialog is dismissed from
 * several callbacks: page finished, the talk-list response, and the like and send results. A load
 * error swaps an inline error view with a reload button in above the WebView.
 */
package com.dormetec.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.dormetec.adapter.AdapterEdenTalk;
import com.dormetec.custom.MyListView;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.entity.EntityEdenTalk;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 乐园详情
 * 
 */
public class ActivityEDenInfoWeb extends ActivityBase {
	/**
	 * Its icon switches between icon_like and icon_nolike to track isLike.
	 */
	private ImageView like;
	private MyListView listView;
	/**
	 * Holds 1 when liked and 0 when not; loadData sets it from the server, and addLike flips it
	 * after each successful request.
	 */
	private int isLike;
	/**
	 * The page address and every JApi call in this class are built from this value, so it must be
	 * read before loadData runs.
	 */
	private String id;
	private AdapterEdenTalk adapterEdenTalk;
	private WebView wv;
	/**
	 * Bar with the cancel and send controls, shown only while the edit text has focus, and hidden
	 * again by cancel or a successful send.
	 */
	private LinearLayout eden_info_web_lin;
	private TextView eden_info_web_cancel, eden_info_web_send;
	private EditText eden_info_web_et;

	@Override
	public void initView() {
		setContentView(R.layout.activity_eden_info_web);
		id = getString("id");

		listView = (MyListView) findViewById(R.id.pulltorefresh_special);
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		// The adapter is attached to the list only once a non-empty talk list arrives, so while no
		// entries have loaded, setListViewHeight finds no adapter and leaves the height alone.
		adapterEdenTalk = new AdapterEdenTalk(getActivity());
		listView.setSelector(android.R.color.transparent);

		TitleView().isBack(true).isDivider(true).show();
		wv = (WebView) findViewById(R.id.inspect_details_wv);
		eden_info_web_lin = (LinearLayout) findViewById(R.id.eden_info_web_lin);	
		eden_info_web_et=(EditText) findViewById(R.id.eden_info_web_et);
		eden_info_web_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					eden_info_web_lin.setVisibility(View.VISIBLE);
				}else{
					eden_info_web_lin.setVisibility(View.GONE);
				}
				
			}
		});
		  //隐藏键盘
		  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	      imm.hideSoftInputFromWindow(eden_info_web_et.getWindowToken(), 0);  
		eden_info_web_cancel = (TextView) findViewById(R.id.eden_info_web_cancel);
		eden_info_web_cancel.setOnClickListener(this);
		eden_info_web_send = (TextView) findViewById(R.id.eden_info_web_send);
		eden_info_web_send.setOnClickListener(this);
		like = (ImageView) findViewById(R.id.eden_info_web_like);
		like.setOnClickListener(this);

		((ImageButton) findViewById(R.id.imagebutton_title_left))
				.setOnClickListener(this);

		// Runs last so that like, listView and the adapter already exist when the asynchronous
		// callbacks touch them.
		loadData();
	}

	private void loadData() {
		showLoadingDialog();
		// 允许使用javascript
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);// 设置容许缩放
		// WebViewClient就是帮助WebView去处理一些页面控制和请求通知的
		wv.loadUrl("http://eden-pages.example/paradise.php?id=" + id);
		showLoadingDialog();
		wv.setWebViewClient(new webViewClient());

		JApi.getInstance(getActivity()).EdenInfo(id, getTAG(),
				new OnResponse<EntityCommodityInfo>() {

					@Override
					public void responseOk(EntityCommodityInfo temp, int total) {
						// Only 1 swaps in icon_like, but isLike keeps the raw value; since addLike
						// treats anything but 0 as liked, a value of 2 would unlike on the next
						// tap.
						isLike = temp.is_like;
						if (isLike == 1) {
							like.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_like));
						}
					}

					@Override
					public void responseFail(String msg) {

					}
				});

		JApi.getInstance(getActivity()).EdenTalk(id, getTAG(),
				new OnResponse<ArrayList<EntityEdenTalk>>() {

					@Override
					public void responseOk(ArrayList<EntityEdenTalk> temp,
							int total) {
						// An empty result leaves any earlier list in place, but the dialog is
						// still dismissed below.
						if (temp.size() > 0) {
							Log.w("banana", "size多少=" + temp.size());
							for (int i = 0; i < temp.size(); i++) {
								Log.w("banana", temp.get(i).toString());
							}
							adapterEdenTalk.setObjs(temp);
							listView.setAdapter(adapterEdenTalk);
							// Height is recomputed after every setAdapter so that all rows are
							// laid out at once.
							setListViewHeight(listView);
						}
						dismissLoadingDialog();
					}

					@Override
					public void responseFail(String msg) {
						dismissLoadingDialog();

					}
				});
	}

	private class webViewClient extends WebViewClient {
		/**
		 * Inflated on the first error and reused on later ones, so only one reload listener is
		 * ever attached.
		 */
		private View mErrorView;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Takes the last path segment as the product id: a link ending in "/item/42" gives
			// "42", and a URL with no '/' gives the whole string, because lastIndexOf returns -1
			// and -1 + 1 = 0.
			String commodityId = url.substring(url.lastIndexOf("/") + 1);
			Log.v("banana", "点击的id=" + commodityId);
			startActivityForResult(ActivityProductInfo.class,
					new JBundle().putString("id", commodityId).get(), 1);
			// Returning true stops the WebView from following any link itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.w("banana", "web的onPageFinished");
			dismissLoadingDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.w("banana", "web的onReceivedError");
			// Assumes the WebView sits directly inside a LinearLayout.
			LinearLayout webParentView = (LinearLayout) wv.getParent();
			if (mErrorView == null) {
				mErrorView = View.inflate(ActivityEDenInfoWeb.this,
						R.layout.online_error, null);
				Button mReloadBtn = (Button) mErrorView
						.findViewById(R.id.ref_loader);
				mReloadBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.w("banana", "点了重新加载");
						webParentView.removeView(mErrorView);// 再次出错时 onReceivedError 会重新加上
						wv.loadUrl("http://eden-pages.example/paradise.php?id="
								+ id);
						showLoadingDialog();
					}
				});
			}
			try {
				if (webParentView != null) {
					// Children are removed from the front until one is left; an error view added
					// on an earlier error sits at index 0, so it is dropped here before being
					// added again.
					while (webParentView.getChildCount() > 1) {
						webParentView.removeViewAt(0);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					webParentView.addView(mErrorView, 0, lp);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eden_info_web_like:
			addLike();
			break;
		case R.id.eden_info_web_cancel:
			// Cancel hides the bar and clears the draft without sending anything.
			eden_info_web_lin.setVisibility(View.GONE);
            //隐藏输入法
            eden_info_web_et.setText("");
            InputMethodManager im = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	        im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.eden_info_web_send:
			sendTalk();
			// Runs right after the request starts, before the reloaded list arrives, so the scroll
			// applies to the rows already shown.
			listView.requestFocus();
		    listView.setItemChecked(0, true);
		    listView.setSelection(0);
		    listView.smoothScrollToPosition(0);
			break;
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		default:
			break;
		}
	}

	/**
	 * The loading dialog shown here stays up through the send and the following list reload, and
	 * closes only in their callbacks or on an early exit.
	 */
	private void sendTalk() {
		showLoadingDialog();
		if (!Utils.isLogin(getActivity())) {
			showToast("请先登录");
			// Not logged in: opens the login screen with request code 1 and sends nothing.
			startActivityForResult(ActivityLoginRegister.class, 1);
			dismissLoadingDialog();
		} else {
			String uid = Utils.getUserInfo(getActivity()).uid;
			String content = eden_info_web_et.getText().toString().trim();
			// The text is trimmed first, so input of only spaces, such as "   ", becomes "" and is
			// rejected.
			if (content.equals("")) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
			} else {
				JApi.getInstance(this).AddEdenTalk(id, uid, content, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						Toast.makeText(ActivityEDenInfoWeb.this, "发送成功", Toast.LENGTH_SHORT).show();
						eden_info_web_lin.setVisibility(View.GONE);
						 //隐藏输入法
			            eden_info_web_et.setText("");
			            InputMethodManager im = (InputMethodManager)ActivityEDenInfoWeb.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				        im.hideSoftInputFromWindow(ActivityEDenInfoWeb.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Re-fetches the talk list so the new entry appears; its callbacks handle
						// the result the same way as in loadData.
						reloadEdenTalk();
					}

					private void reloadEdenTalk() {
						JApi.getInstance(getActivity()).EdenTalk(
								id, getTAG(),
								new OnResponse<ArrayList<EntityEdenTalk>>() {

									@Override
									public void responseOk(ArrayList<EntityEdenTalk> temp,
											int total) {
										if (temp.size() > 0) {
											Log.w("banana", "size多少=" + temp.size());
											for (int i = 0; i < temp.size(); i++) {
												Log.w("banana", temp.get(i).toString());
											}
											adapterEdenTalk.setObjs(temp);
											listView.setAdapter(adapterEdenTalk);
											setListViewHeight(listView);
										}
										dismissLoadingDialog();
									}

									@Override
									public void responseFail(String msg) {
										dismissLoadingDialog();

									}
								});
					}

					@Override
					public void responseFail(String msg) {
						Toast.makeText(ActivityEDenInfoWeb.this, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
						dismissLoadingDialog();
					}
				});
			}
		}
	}

	/**
	 * Does not read the like state back from the server; the icon and isLike are flipped only
	 * after the request succeeds.
	 */
	private void addLike() {
		showLoadingDialog();
		JApi.getInstance(this).AddFavorEden(id, getTAG(), new OnResponse<String>() {

			@Override
			public void responseOk(String temp, int total) {
				// Worked cases: isLike 0 becomes 1 with icon_like; 1, or any other non-zero value,
				// becomes 0 with icon_nolike.
				if (isLike == 0) {
					like.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_like));
					isLike = 1;
				} else {
					like.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_nolike));
					isLike = 0;
				}
				dismissLoadingDialog();
			}

			@Override
			public void responseFail(String msg) {
				dismissLoadingDialog();
				Toast.makeText(ActivityEDenInfoWeb.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Measures each row unconstrained with measure(0, 0), sums the heights, and adds one divider
	 * between each pair of rows; for example, three 100px rows with a 2px divider give 300 + 2 × 2
	 * = 304.
	 */
	private void setListViewHeight(ListView lv) {
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, lv);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// 获取ListView的布局属性
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = totalHeight + lv.getDividerHeight()
					* (listAdapter.getCount() - 1);
			lv.setLayoutParams(params);
		}
	}
}
