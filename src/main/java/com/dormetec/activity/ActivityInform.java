/*
 * Lists the user's notices from the server on a list that refreshes only by pulling down, and
 * opens the linked order when a notice carries one. A refresh starts in initView, and every pull
 * calls loadData. A successful response replaces informs and rebuilds the adapter. The click
 * handler indexes informs directly, so informs must match the adapter's rows one-to-one. Pull-up
 * is disabled and its callback does nothing.
 */
package com.dormetec.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityInform;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息：服务器为用户的订单写下的通知；关于订单的通知点开进入订单详情
 */
public class ActivityInform extends ActivityBase implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView pullToRefreshListView = null;
    private ListView listView = null;
    private TextView textView_nil;
    /**
     * Replaced as a whole on each successful load; its positions line up with the list rows.
     */
    private ArrayList<EntityInform> informs = new ArrayList<EntityInform>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_inform);
        TitleView().setTitle("我的消息").isBack(true).isDivider(true);
        textView_nil = (TextView) findViewById(R.id.textview_inform_nil);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_inform);
        // 只有下拉刷新，一次取回全部消息
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setOnRefreshListener(this);
        // The inner ListView gets the styling and the item-click listener; the wrapper only
        // handles pulling.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setDividerHeight(1);
        listView.setBackgroundResource(android.R.color.transparent);
        listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        listView.setSelector(android.R.color.transparent);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setOnItemClickListener(this);
        // Runs the first load through the same refresh path as a manual pull, so the header
        // indicator shows during it.
        pullToRefreshListView.doPullRefreshing(true, 0);
    }

    private void loadData() {
        String uid = Utils.getUserInfo(getActivity()).uid;
        JApi.getInstance(getActivity()).MyInform(uid, getTAG(), new OnResponse<ArrayList<EntityInform>>() {
            @Override
            public void responseOk(ArrayList<EntityInform> temp, int total) {
                setData(temp);
                // Both outcomes end the refresh so the header does not keep spinning.
                pullToRefreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                // On failure, the old rows and the old informs stay in place.
                pullToRefreshListView.onPullDownRefreshComplete();
            }
        });
    }

    private void setData(ArrayList<EntityInform> temp) {
        informs = temp;
        // The empty-state text shows only when the server returns zero notices.
        textView_nil.setVisibility(informs.size() == 0 ? View.VISIBLE : View.GONE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < informs.size(); i++) {
            EntityInform entityInform = informs.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", entityInform.title);
            map.put("content", entityInform.content);
            // The raw create_time is formatted by Utils.getDate before display.
            map.put("date", Utils.getDate(entityInform.create_time));
            list.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.row_inform, new String[]{"title", "content", "date"}, new int[]{R.id.textview_inform_title, R.id.textview_inform_content, R.id.textview_inform_date});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(JApplication.get().getTypeface());
                }
                // Returning false lets SimpleAdapter go on and set the text itself; the binder
                // only applies the shared typeface first.
                return false;
            }
        });
        listView.setAdapter(simpleAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 与 MyPushReceiver 相同：带订单 id 的消息打开该订单
        String oid = informs.get(position).oid;
        // An empty oid marks a notice not tied to an order, and tapping it does nothing.
        if (!"".equals(oid)) {
            startActivity(ActivityOrderInfo.class, new JBundle().putString("id", oid).get());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_title_left:
                keyBack();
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
}
