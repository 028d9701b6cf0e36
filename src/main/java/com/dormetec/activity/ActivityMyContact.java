/*
 * Shows the signed-in user's contacts in a pull-to-refresh list that is reloaded from the server
 * on open, after a deletion and whenever a launched screen returns. Tapping a row opens it in
 * ActivityCompileContact for editing. When the screen was opened with isChoose set, tapping a row
 * instead hands the contact back to the caller and closes. A long press asks for confirmation,
 * deletes the contact on the server and then refreshes the list.
 */
package com.dormetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormetec.R;
import com.dormetec.adapter.AdapterMyContact;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityContact;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

public class ActivityMyContact extends ActivityBase implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private AdapterMyContact adapterMyContact;

	/**
	 * Set from the launch values. ActivityOrderGenerated opens this screen with it true and
	 * request code 4, then reads back the entityContact extra.
	 */
	private boolean isChoose = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_contact);
		isChoose = getBoolean("isChoose");
		TitleView().setTitle("我的联系人").setRight("新增").isBack(true)
				.isDivider(true);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_my_contact);
		// Only pull-down refresh is used: loadData fetches the full list in one call, so
		// onPullUpToRefresh is left empty.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullRefreshEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		adapterMyContact = new AdapterMyContact(getActivity());
		listView.setSelector(android.R.color.transparent);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapterMyContact);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setDividerHeight(1);
		// Starts a refresh at once so the list is filled on open. The refresh listener set above
		// is this activity, whose onPullDownToRefresh calls loadData.
		pullToRefreshListView.doPullRefreshing(true, 0);

	}

	/**
	 * Fetches the contacts for the stored user id and replaces the adapter's rows with the result.
	 * Both outcomes end the refresh indicator, and a failure keeps whatever rows were shown
	 * before.
	 */
	private void loadData() {
		String uid = Utils.getUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).MyContact(uid, getTAG(),
				new OnResponse<ArrayList<EntityContact>>() {

					@Override
					public void responseOk(
							ArrayList<EntityContact> temp, int total) {
						adapterMyContact.setObjs(temp);
						pullToRefreshListView.onPullDownRefreshComplete();
					}

					@Override
					public void responseFail(String msg) {
						pullToRefreshListView.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * Deletes one contact by id behind a loading dialog. On success the list is reloaded through a
	 * fresh pull-down refresh; on failure the server message is shown as a toast.
	 */
	private void delContact(String id) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).DelContact(id, getTAG(),
				new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						dismissLoadingDialog();
						pullToRefreshListView.doPullRefreshing(true, 0);
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		case R.id.textview_title_right:
			// Opens the editor in add mode with request code 1, and onActivityResult refreshes the
			// list when it returns.
			startActivityForResult(ActivityCompileContact.class,
					new JBundle().putBoolean("isAdd", true).get(), 1);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return regardless of request or result code, so both adding and editing
		// are covered.
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final EntityContact entityContact = adapterMyContact.getItem(position);
		// In choose mode the tapped contact goes back with result code 2 and the screen closes
		// instead of opening the editor.
		if (isChoose) {
			Intent intent = new Intent();
			intent.putExtra("entityContact", entityContact);
			setResult(2, intent);
			keyBack();
		} else {
			startActivityForResult(ActivityCompileContact.class, new JBundle()
					.putBoolean("isAdd", false)
					.putSerializable("entityContact", entityContact).get(), 1);
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new AlertDialog.Builder(getActivity())
				.setMessage("是否删除这条联系人信息")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The final position is read when Yes is pressed, so it indexes the
						// adapter's rows as they are at that moment.
						delContact(adapterMyContact
								.getItem(position).id);
					}
				}).setNegativeButton("否", null).show();
		// Returning true consumes the long press, so the same touch does not also fire
		// onItemClick.
		return true;
	}

}
