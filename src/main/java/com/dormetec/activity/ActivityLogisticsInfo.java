/*
 * Shows a shipment's carrier name and tracking number from the launch extras, then asks the server
 * for its tracking records and lists each record's time and content. The loading dialog covers
 * this single request and is dismissed on either outcome. A failure or an empty record list shows
 * the empty-state text.
 */
package com.dormetec.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityExpressageData;
import com.dormetec.entity.EntityExpressageInfo;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流详情：快递公司、单号与跟踪记录
 */
public class ActivityLogisticsInfo extends ActivityBase {

    /**
     * Both start empty and are filled from the extras before loadData sends them as the query.
     */
    private String name = "";
    private String num = "";
    private ListView listView;
    private TextView textView_nil;

    @Override
    public void initView() {
        setContentView(R.layout.activity_logistics_info);
        name = getString("name");
        num = getString("num");
        TitleView().setTitle("物流详情").isBack(true).isDivider(true);
        ((TextView) findViewById(R.id.textview_logistics_name)).setText(name);
        ((TextView) findViewById(R.id.textview_logistics_num)).setText(num);
        listView = (ListView) findViewById(R.id.listview_logistics);
        textView_nil = (TextView) findViewById(R.id.textview_logistics_nil);
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
        JApi.getInstance(getActivity()).Expressage(name, num, getTAG(), new OnResponse<EntityExpressageInfo>() {
            @Override
            public void responseOk(EntityExpressageInfo temp, int total) {
                // Only the data list of the response is used.
                setData(temp.data);
                dismissLoadingDialog();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                // On failure no adapter is set, so the empty-state text is the only content.
                textView_nil.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
            }
        });
    }

    private void setData(ArrayList<EntityExpressageData> data) {
        textView_nil.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("time", data.get(i).time);
            map.put("content", data.get(i).content);
            list.add(map);
        }
        // The key array and the view id array pair up by position: time goes to the time view,
        // content to the content view.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.row_logistics, new String[]{"time", "content"}, new int[]{R.id.textview_logistics_time, R.id.textview_logistics_content});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(JApplication.get().getTypeface());
                }
                // Returning false leaves text binding to SimpleAdapter; only the typeface is
                // applied here.
                return false;
            }
        });
        listView.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_title_left:
                keyBack();
                break;
        }
    }
}
