/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list, loaded from the server by
 * user id. Started with the "isChoose" extra, a tap returns the tapped address to the caller with
 * result code 2; otherwise a tap opens ActivityCompileAddress to edit it. The title button opens
 * the same screen in add mode. A long press asks for confirmation and then deletes the address.
 * Deleting an address, or returning from any started activity, triggers a new pull-down refresh,
 * which reloads the list through loadData.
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
import com.dormetec.adapter.AdapterMyAddress;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityAddress;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**我的收货地址
 */

public class ActivityMyAddress extends ActivityBase implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
    private PullToRefreshListView pullToRefreshListView = null;
    private AdapterMyAddress adapterMyAddress = null;
    private ListView listView = null;
    /**
     * Read from the start extras; true means this screen was opened to pick an address, not to
     * manage the list.
     */
    private boolean isChoose = false;//是否选择

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_my_address);
        isChoose = getBoolean("isChoose");
        TitleView().setTitle("我的收货地址").setRight("新增").isBack(true).isDivider(true);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_my_address);
        // Only pull-down refresh is enabled, so onPullUpToRefresh is never needed and stays empty.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setPullRefreshEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setBackgroundResource(android.R.color.transparent);
        listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        adapterMyAddress = new AdapterMyAddress(getActivity());
        listView.setSelector(android.R.color.transparent);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(adapterMyAddress);
        listView.setOnItemClickListener(this);
        listView.setLongClickable(true);
        listView.setDividerHeight(1);
        // The first load goes through a programmatic pull-down refresh, not a direct call to
        // loadData, so the refresh indicator shows and onPullDownToRefresh does the loading.
        pullToRefreshListView.doPullRefreshing(true,0);
    }

    private void loadData()
    {
    	String uid = Utils.getUserInfo(getActivity()).uid;
        JApi.getInstance(getActivity()).MyAddress(uid,getTAG(), new OnResponse<ArrayList<EntityAddress>>()
        {
            @Override
            public void responseOk(ArrayList<EntityAddress> temp, int total)
            {
                // The server list replaces the adapter contents instead of being appended to them.
                adapterMyAddress.setObjs(temp);
                pullToRefreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void responseFail(String msg)
            {
                // Even on failure the refresh is marked complete so the indicator stops; the old
                // list stays and no message is shown.
                pullToRefreshListView.onPullDownRefreshComplete();
            }
        });
    }

    private void delAddress(String id)
    {
    	showLoadingDialog();
        JApi.getInstance(getActivity()).DelAddress(id, getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
            	dismissLoadingDialog();
                // After a deletion the whole list is reloaded from the server instead of removing
                // the row locally.
                pullToRefreshListView.doPullRefreshing(true,0);
            }

            @Override
            public void responseFail(String msg) 
            {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imagebutton_title_left:// 返回
                keyBack();
                break;
            case R.id.textview_title_right:// 添加
                // Request code 1 with isAdd true opens the editor in add mode; on return,
                // onActivityResult reloads the list.
                startActivityForResult(ActivityCompileAddress.class, new JBundle().putBoolean("isAdd", true).get(), 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        loadData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so a cancelled edit also refreshes the list.
        pullToRefreshListView.doPullRefreshing(true,0);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        EntityAddress entityAddress = adapterMyAddress.getItem(position);
        if (isChoose)
        {
            Intent intent = new Intent();
            intent.putExtra("entityAddress", entityAddress);
            // Result code 2 carries the chosen address back as the Serializable "entityAddress"
            // extra.
            setResult(2, intent);
            keyBack();// 返回
        }else
        {
            // Edit mode passes the tapped address itself to the editor with isAdd false.
            startActivityForResult(ActivityCompileAddress.class, new JBundle().putBoolean("isAdd", false).putSerializable("entityAddress", entityAddress).get(), 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        new AlertDialog.Builder(getActivity()).setMessage("是否删除这条收货地址").setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                delAddress(adapterMyAddress.getItem(position).id);
            }
        }).setNegativeButton("否", null).show();
        // Returning true consumes the long press, so onItemClick does not also run for the same
        // touch.
        return true;
    }
}
