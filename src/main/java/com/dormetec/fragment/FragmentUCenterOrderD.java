/*
 * Shows the signed-in user's orders in a list whose rows slide sideways, with each row holding its
 * own small list of products. loadData asks JApi for the orders, puts them in mOrders and installs
 * a fresh AdapterMyOrder, which reads mOrders directly for its counts and rows. Tapping a row's
 * body opens the order details. Tapping its left or right holder opens a delete confirmation that
 * removes the order through JApi and reloads. Returning from the details screen calls onRefresh,
 * which reloads when the inherited isLoad flag is set and the user is logged in.
 */
package com.dormetec.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityOrderInfo;
import com.dormetec.custom.pulltorefresh.ListViewCompat;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityOrder;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentUCenterOrderD extends FragmentBase implements OnItemClickListener, SlideView.OnSlideListener, OnClickListener {

    /**
     * Orders currently shown. Each successful loadData replaces the whole list, and the adapter,
     * onItemClick and the delete dialog all read it by index.
     */
    private List<EntityOrder> mOrders = new ArrayList<EntityOrder>();
    private ListViewCompat mListView;
    /**
     * The row most recently reported fully open by onSlide; it is shrunk when a different row
     * slides.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private AdapterMyOrder adapterMyOrder;
    /**
     * Placeholder shown instead of the list content when the loaded order list is empty.
     */
    private LinearLayout linearLayout_nil;
    /**
     * Set to this fragment each time initView runs.
     */
    public static  FragmentUCenterOrderD instance;
    @Override
    public void initView() {
        setContentView(R.layout.fragment_ucenter_order_d);
         instance=this;
        linearLayout_nil = (LinearLayout) contentView.findViewById(R.id.linearlayout_ucenter_nil);
        mListView = (ListViewCompat) contentView.findViewById(R.id.pulltorefresh_ucenter_order);
        mListView.setBackgroundResource(android.R.color.transparent);
        mListView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        mListView.setSelector(android.R.color.transparent);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable together with a zero divider height removes the row dividers.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        if (Utils.isLogin(getActivity())) {
            loadData();
        }
    }

    public void loadData() {
        // Reads the stored user's uid; initView and onRefresh check Utils.isLogin before calling
        // here.
        String uid = Utils.getUserInfo(getActivity()).uid;
        Log.w("banana", "load=" + uid);
        JApi.getInstance(getActivity()).MyOrder(uid, getTAG(), new OnResponse<ArrayList<EntityOrder>>() {

            @Override
            public void responseOk(ArrayList<EntityOrder> temp, int total) {
                // A new adapter is built on every success instead of notifying the old one.
                // Because AdapterMyOrder reads the mOrders field, this assignment is what the new
                // rows show. For example, a response with zero orders shows the placeholder.
                mOrders = temp;
                linearLayout_nil.setVisibility(temp.size() > 0 ? View.GONE : View.VISIBLE);
                adapterMyOrder = new AdapterMyOrder();
                adapterMyOrder.setOnClickListener(FragmentUCenterOrderD.this);
                mListView.setAdapter(adapterMyOrder);
                Log.w("banana", "loadOk");
            }

            @Override
            public void responseFail(String msg) {
                // On failure the previous orders and adapter stay in place and only a toast
                // appears.
                showToast(msg);
                Log.w("banana", "loadf");
            }
        });
    }

    /**
     * Binds one order per row. Its count and items come from the outer mOrders field at call time,
     * so it reflects the latest assignment.
     */
    public class AdapterMyOrder extends BaseAdapter {

        private float width = 720;
        /**
         * Both arrays are indexed by the order's numeric state, so the state must be 0 to 5, and
         * index 0 has an empty label. States 1 and 2 (awaiting payment, awaiting shipment) show in
         * red, the others in gray.
         */
        private int[] stateColor = {R.color.tx_gray, R.color.tx_red, R.color.tx_red, R.color.tx_gray, R.color.tx_gray, R.color.tx_gray};
        private String[] stateText = {"", "待付款", "待发货", "待收货", "交易完成", "交易取消"};

        /**
         * Receives taps on each row's order body; loadData registers the fragment here.
         */
        private OnClickListener onClickListener;

        public OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            return mOrders.size();
        }
        @Override
        public Object getItem(int position) {
            return mOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views can be cast to SlideView because this method only ever returns
            // SlideViews.
            SlideView slideView = (SlideView) convertView;
            final EntityOrder item = mOrders.get(position);
            ViewHolder holder;
            if (slideView == null) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_my_order, null);
                // A new row wraps the inflated layout in a SlideView, reports its slides to the
                // fragment and gets the app typeface once. Its holder is cached in the tag for
                // reuse.
                slideView = new SlideView(getActivity());
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(FragmentUCenterOrderD.this);
                Utils.changeFonts(slideView, getActivity(), JApplication.get().getTypeface());
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            // The order keeps a link to the row now showing it, which onItemClick reads by
            // position. reset is called on every bind, whether the row is new or recycled.
            item.slideView = slideView;
            item.slideView.reset();

            // The nested product list is made non-clickable, unpressed and disabled, so it shows
            // no selection state of its own.
            holder.holderListView.setClickable(false);
            holder.holderListView.setPressed(false);
            holder.holderListView.setEnabled(false);

            // A new SimpleAdapter is built on each bind from the order's products. Its four keys
            // map in order to the four views of row_my_order_product.
            final SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), getData(item.entityCommodities, item.dateline), R.layout.row_my_order_product, new String[]{"date", "name", "price", "imgUrl"},
                    new int[]{R.id.textview_my_order_date, R.id.textview_my_order_name, R.id.textview_my_order_price, R.id.imageview_my_order});

            simpleAdapter.setViewBinder(new ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // For image views, ImageLoader loads the URL and returning true tells
                    // SimpleAdapter the view is handled. Text views only get the typeface and
                    // return false, so SimpleAdapter still sets their text.
                    if (view instanceof ImageView) {
                        String imgUrl = (String) data;
                        ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view, JApplication.options);
                        return true;
                    }
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setTypeface(JApplication.get().getTypeface());
                    }
                    return false;
                }
            });
            holder.holderListView.setAdapter(simpleAdapter);
            // Rows start collapsed with one product visible, so the arrow, recycled or not, gets the
            // null tag and upright rotation that the toggle below reads as collapsed.
            Utils.setListViewHeightBasedOnChildren(holder.holderListView, 1);
            holder.imageButton_arrow.setTag(null);
            ViewHelper.setRotation(holder.imageButton_arrow, 0);
            holder.leftHolder.setOnClickListener(FragmentUCenterOrderD.this);
            holder.rightHolder.setOnClickListener(FragmentUCenterOrderD.this);

            // The state is parsed from a string on each bind. A non-numeric value throws
            // NumberFormatException, and a value outside 0 to 5 is out of range for stateText and
            // stateColor.
            int state = Integer.parseInt(item.state);

            // The expand arrow shows only when the order has at least two products; with one
            // product or none there is nothing more to reveal.
            holder.imageButton_arrow.setVisibility(item.entityCommodities.size() > 1 ? View.VISIBLE : View.GONE);

            holder.textView_sn.setText("订单号:" + item.order_sn);
            holder.textView_status.setText(stateText[state]);
            holder.textView_status.setTextColor(getActivity().getResources().getColor(stateColor[state]));

            final ListView listView = holder.holderListView;

            holder.imageButton_arrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag marks the expanded state: collapsed shows one row, expanded shows all
                    if (v.getTag()!=null) {
                        v.setTag(null);
                        // A rotation of 360 degrees looks the same as the upright 0 set at bind
                        // time, so both read as collapsed.
                        ViewHelper.setRotation(v, 360);
                        Utils.setListViewHeightBasedOnChildren(listView, 1);
                    }else {
                        v.setTag("has");
                        ViewHelper.setRotation(v, 180);
                        Utils.setListViewHeightBasedOnChildren(listView);
                    }


                }
            });
            holder.del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The order id is stored in the row body's tag; the fragment's onClick reads it back
            // as a String for the details screen.
            holder.linearLayout.setTag(item.id);
            holder.linearLayout.setOnClickListener(onClickListener);
            Log.v("banana", "订单" + position);
            return slideView;
        }

        /**
         * Builds one map per product, each repeating the order's formatted date. For example, two
         * products give two maps with the same date, each product's name, its price prefixed with
         * the yuan sign and an image URL built from its img. An empty product list gives an empty
         * list.
         */
        private List<Map<String, Object>> getData(ArrayList<EntityCommodity> entityCommodities, String date) {
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < entityCommodities.size(); i++) {
                EntityCommodity entityCommodity = entityCommodities.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("date", Utils.getDate(date));
                map.put("name", entityCommodity.name);
                map.put("price", "￥" + entityCommodity.price);
                map.put("imgUrl", "http://shop.example/images/" + entityCommodity.img);
                data.add(map);
            }
            return data;
        }
    }

    @Override
    public void onClick(View v) {
        // The row body opens ActivityOrderInfo with the tagged order id under request code 1.
        // Either slide holder opens the delete confirmation.
        switch (v.getId()) {
            case R.id.linearlayout_my_order:
                startActivityForResult(ActivityOrderInfo.class, new JBundle().putString("id", (String) v.getTag()).get(), 1);
                break;
        }
        if (v.getId()==R.id.right_holder){
            toShowDialog();
        }else if (v.getId()==R.id.left_holder){
            toShowDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("banana", "onActivityResult");
        onRefresh();
    }


    @Override
    public void onRefresh() {
        Log.d("banana", "onRefresh");
        // isLoad comes from FragmentBase; both it and a login are required before reloading.
        if (isLoad && Utils.isLogin(getActivity())) {
            Log.d("banana", "进if----onRefresh");
            loadData();
        }

    }

    /**
     * Caches the row's child views, looked up once for each SlideView that getView creates.
     */
    private static class ViewHolder {
        public ListView holderListView;
        public TextView textView_sn;
        public TextView textView_status;
        public LinearLayout linearLayout,listLin;
        public ViewGroup rightHolder, leftHolder;
        public ImageButton imageButton_arrow;
        public ImageView del;

        ViewHolder(View convertView) {
            holderListView = (ListView) convertView.findViewById(R.id.listview_my_order);
            textView_sn = (TextView) convertView.findViewById(R.id.textview_my_order_sn);
            textView_status = (TextView) convertView.findViewById(R.id.textview_my_order_status);
            linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_my_order);
            listLin= (LinearLayout) convertView.findViewById(R.id.list_lin);
            imageButton_arrow = (ImageButton) convertView.findViewById(R.id.imagebutton_my_order_arrow);
            del= (ImageView) convertView.findViewById(R.id.del_iv);
            leftHolder = (ViewGroup) convertView.findViewById(R.id.left_holder);
            rightHolder = (ViewGroup) convertView.findViewById(R.id.right_holder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the link that getView stored on the order at this position.
        SlideView slideView = mOrders.get(position).slideView;
        if (slideView.isMoveClick()) {
        } else {
            if (slideView.close()) {
                if (slideView.getScrollX() == 0) {
                    if (mLastSlideViewWithStatusOn != null) {
                        mLastSlideViewWithStatusOn.getScrollX();
                    }
                }
            }
        }
    }

    @Override
    public void onSlide(View view, int status) {
        // When a different row slides, the row last recorded as open is shrunk, whatever the new
        // status is.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        // 2: the slide view is fully open
        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
    /**
     * 删除弹出对话框
     */
    private void toShowDialog(){
        // Builds a confirmation dialog from dialog_go_out and relabels its confirm button and
        // message for deletion. The dialog is not given an order; the order to delete is picked
        // when the user confirms.
        LayoutInflater layoutInflater=getActivity().getLayoutInflater();
        final View dialogView=layoutInflater.inflate(R.layout.dialog_go_out,null);
        final Dialog dialog=new Dialog(getActivity(),R.style.tramsparamentwindow);
        // 弹出对话框
        TextView textViewCancel=(TextView) dialogView.findViewById(R.id.dialog_out_cancel);
        TextView textViewSure=(TextView) dialogView.findViewById(R.id.dialog_out_sure);
        TextView contentTX= (TextView) dialogView.findViewById(R.id.dialog_alert_content);
        textViewSure.setText("删除");
        contentTX.setText("是否确认删除这个订单记录");
        textViewCancel.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }});
        textViewSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order to delete is taken from mOrders at mListView.getPosition(), so
                // that index has to still refer to the same list loaded by loadData.
                JApi.getInstance(getActivity()).OrderDel(mOrders.get(mListView.getPosition()).id, getTAG(), new OnResponse<String>() {
                    @Override
                    public void responseOk(String temp,int total) {
                        // When its response arrives, loadData's own callback replaces mOrders and
                        // installs a new adapter; the next line reattaches the current adapter
                        // until then.
                        loadData();
                        mListView.setAdapter(adapterMyOrder);
                        Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                    @Override
                    public void responseFail(String msg) {
                        // On failure the list stays as it was and the dialog still closes.
                        Toast.makeText(getActivity(),"删除失败，请稍后再试",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        });
        // The dialog fills the width and wraps its height. A touch outside closes it without
        // deleting.
        dialog.setContentView(dialogView,new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.main_munu_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
