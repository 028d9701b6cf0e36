/*
 * Lists the logged-in user's orders as swipeable rows. Each row is a SlideView wrapping the order
 * layout and is cached in viewMap under the order id. Inside each row, a SimpleAdapter binds the
 * order's products into a list the user can't interact with, which the arrow button expands or
 * collapses. loadData fetches the whole order list in one request and gives it both to the adapter
 * and to mOrders. Tapping the order body opens its details and reloads on return. Tapping either
 * side holder opens a confirmation dialog that deletes the order at mListView.getPosition() and
 * then reloads. onSlide shrinks the previously opened row whenever a different row reports a
 * slide.
 */
package com.dormetec.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityOrderInfo;
import com.dormetec.adapter.AdapterBase;
import com.dormetec.custom.pulltorefresh.ListViewCompat;
import com.dormetec.custom.pulltorefresh.PullToRefreshBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListViewD;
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

public class FragmentUCenterOrder extends FragmentBase implements PullToRefreshBase.OnRefreshListener<ListViewCompat>, AdapterView.OnItemClickListener, SlideView.OnSlideListener,View.OnClickListener{
    private PullToRefreshListViewD pullToRefreshListView;
    private AdapterMyOrder adapterMyOrder;
    private ListViewCompat mListView;
    private LinearLayout linearLayout_nil;
    /**
     * Holds the last row that reported SLIDE_STATUS_ON; onSlide shrinks it when another row
     * slides, and onItemClick checks its scroll offset.
     */
    private SlideView mLastSlideViewWithStatusOn;
    @Override
    public void initView() {
        setContentView(R.layout.fragment_ucenter_order);
        linearLayout_nil = (LinearLayout) contentView.findViewById(R.id.linearlayout_ucenter_nil);
        pullToRefreshListView = (PullToRefreshListViewD) contentView.findViewById(R.id.pulltorefresh_ucenter_order);
        // Loads are started by doPullRefreshing in initView and onRefresh and by a successful
        // delete; all of them need a logged-in user for the uid.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setPullRefreshEnabled(false);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setBackgroundResource(android.R.color.transparent);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        adapterMyOrder = new AdapterMyOrder(getActivity());
        mListView.setSelector(android.R.color.transparent);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        // The fragment itself is the adapter's listener, so clicks on an order body arrive in
        // onClick with the order id as the view tag.
        adapterMyOrder.setOnClickListener(this);
        mListView.setAdapter(adapterMyOrder);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        if (Utils.isLogin(getActivity())) pullToRefreshListView.doPullRefreshing(true, 0);
    }

    private void loadData() {
        String uid = Utils.getUserInfo(getActivity()).uid;
        Log.w("banana","load="+uid);
        // MyOrder takes no page index or size, so each response replaces the whole list.
        JApi.getInstance(getActivity()).MyOrder(uid, getTAG(), new OnResponse<ArrayList<EntityOrder>>() {
            @Override
            public void responseOk(ArrayList<EntityOrder> temp, int total) {
                adapterMyOrder.setObjs(temp);
                adapterMyOrder.setTotal(total);
                for (EntityOrder entityOrder : temp)
                Log.w("banana","订单列表="+entityOrder.toString());
                // mOrders is the same list given to the adapter. getView and onItemClick
                // index it by row position, so both must keep the same order.
                mOrders=temp;
                // Here the placeholder is based on the response size, so an empty response always
                // shows it.
                linearLayout_nil.setVisibility(temp.size() > 0 ? View.GONE : View.VISIBLE);
                Log.w("banana","loadOk");
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                Log.w("banana","loadf");
                // A failed load still calls pullUpFail on the adapter and closes both indicators,
                // so the refresh header does not stay visible.
                adapterMyOrder.pullUpFail();
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_my_order:
                // The id cast from the tag was set on linearLayout in getView, and request code 1
                // brings the result back to onActivityResult.
                startActivityForResult(ActivityOrderInfo.class, new JBundle().putString("id", (String) v.getTag()).get(), 1);
                break;
        }
        // Both side holders open the same dialog; the dialog picks the order from
        // mListView.getPosition() rather than from the clicked view.
        if (v.getId() == R.id.right_holder) {
            toShowDialog();
        } else if (v.getId() == R.id.left_holder) {
            toShowDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from the details screen reloads the list even
        // when the user just backs out.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isLoad&& Utils.isLogin(getActivity())) pullToRefreshListView.doPullRefreshing(true, 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
        adapterMyOrder.pullDown();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
        if (adapterMyOrder.pullUp()) loadData();
        else {
            showToast("已经是最后一页了");
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.onPullDownRefreshComplete();
        }
    }

    class AdapterMyOrder extends AdapterBase<EntityOrder> {
        private float width = 720;
        private View.OnClickListener onClickListener ;
        public AdapterMyOrder(Activity activity) {
            super(activity);
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Both arrays are indexed by the numeric order state and hold six entries, so states 0 to
         * 5 are valid; state 0 shows an empty label in gray.
         */
        private int[] stateColor = new int[]{R.color.tx_gray, R.color.tx_red, R.color.tx_red, R.color.tx_gray, R.color.tx_gray, R.color.tx_gray};
        private String[] stateText = new String[]{"", "待付款", "待发货", "待收货", "交易完成", "交易取消"};
        public View getView(final int position, View convertView, ViewGroup parent ){
            final EntityOrder entityOrder = getItem(position);
            String key = entityOrder.id;
            // Rows are looked up by order id in viewMap and convertView is ignored, so each order
            // keeps its own SlideView as long as it stays in viewMap.
            SlideView slideView = (SlideView)viewMap.get(key);
            ViewHolder holder;
            // 每个订单的行视图按订单 id 缓存
            if (slideView == null) {
                View itemView = LinearLayout.inflate(activity, R.layout.row_my_order, null);
                slideView = new SlideView(activity);
                slideView.setContentView(itemView);
                // The holder finds its views inside slideView, which now contains the inflated row
                // layout.
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(FragmentUCenterOrder.this);
                // The order number and product list are bound only when the row is first built; a
                // cached row keeps them even if a later load brings changed data for the same id.
                holder.textView_sn.setText("订单号:" + entityOrder.order_sn);
                if (holder.holderListView.getAdapter() == null) {
                    // The inner product list is made non-clickable and disabled, so it is there
                    // only to display the order's products.
                    holder.holderListView.setClickable(false);
                    holder.holderListView.setPressed(false);
                    holder.holderListView.setEnabled(false);
                    // The from-keys and to-ids are matched by position: date, name, price and
                    // imgUrl go to the date, name and price text views and to the image view.
                    SimpleAdapter simpleAdapter = new SimpleAdapter(activity, getData(entityOrder.entityCommodities, entityOrder.dateline), R.layout.row_my_order_product
                            , new String[]{"date", "name", "price","imgUrl"},
                            new int[]{R.id.textview_my_order_date, R.id.textview_my_order_name, R.id.textview_my_order_price, R.id.imageview_my_order});
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                            // Returning true after ImageLoader handles an image skips
                            // SimpleAdapter's own binding for it; text views get the app typeface
                            // and return false, so SimpleAdapter still sets their text.
                            if (view instanceof ImageView) {
                                String url = (String) data;
                                ImageLoader.getInstance().displayImage(url, (ImageView) view, JApplication.options);
                                return true;
                            } else if (view instanceof TextView) {
                                ((TextView) view).setTypeface(JApplication.get().getTypeface());
                            }
                            return false;
                        }
                    });
                    holder.holderListView.setAdapter(simpleAdapter);
                    // A new row starts with the form of the call that takes 1, which the arrow
                    // later toggles against the full-height form.
                    Utils.setListViewHeightBasedOnChildren(holder.holderListView, 1);
                }
                // The arrow appears only for orders with more than one product, e.g. two products
                // show it and one hides it.
                holder.imageButton_arrow.setVisibility(entityOrder.entityCommodities.size() > 1 ? View.VISIBLE : View.GONE);
                Utils.changeFonts(slideView, activity, JApplication.get().getTypeface());
                viewMap.put(key, slideView);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder)slideView.getTag();
            }
            // 获取订单, 这样就可以在 item 的事件中使用订单参数
            final EntityOrder item = mOrders.get(position);
            item.slideView = slideView;
            item.slideView.reset();
            holder.leftHolder.setOnClickListener(FragmentUCenterOrder.this);
            holder.rightHolder.setOnClickListener(FragmentUCenterOrder.this);
            // The state string is parsed into an index; for example "2" gives stateText[2] shown
            // in tx_red. A non-numeric state throws NumberFormatException, and a value above 5 is
            // outside both arrays.
            int state = Integer.parseInt(entityOrder.state);
            holder.textView_status.setText(stateText[state]);
            holder.textView_status.setTextColor(activity.getResources().getColor(stateColor[state]));
            final ListView listView = holder.holderListView;
            // The arrow's tag records whether the list is expanded. null means collapsed, so a
            // click sets "has", rotates to 180 and grows the list to full height; the next click
            // clears the tag, rotates to 360 and collapses it again.
            holder.imageButton_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        v.setTag(null);
                        ViewHelper.setRotation(v, 360);
                        Utils.setListViewHeightBasedOnChildren(listView, 1);
                    } else {
                        v.setTag("has");
                        ViewHelper.setRotation(v, 180);
                        Utils.setListViewHeightBasedOnChildren(listView);
                    }
                }
            });
            // This listener is set again on every getView, so the position shown in the toast is
            // the row's position at its latest bind.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, "几="+position, Toast.LENGTH_SHORT).show();
                }
            });
            // The order id is stored as the tag on the body view so onClick can open the matching
            // details screen.
            holder.linearLayout.setTag(entityOrder.id);
            holder.linearLayout.setOnClickListener(onClickListener);
            Log.v("banana","订单"+position);
            return slideView;
        }

        /**
         * One map is built for each product. Every map carries the same formatted order date, a
         * price prefixed with the yuan sign and an image URL made from a fixed base plus the
         * product's img. An empty product list gives an empty list.
         */
        private List<Map<String,Object>> getData(ArrayList<EntityCommodity> entityCommodities ,String date) {
            List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
            for (int i=0;i<entityCommodities.size();i++) {
                EntityCommodity entityCommodity= entityCommodities.get(i);
                final HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("date",Utils.getDate(date));
                map.put("name",entityCommodity.name);
                map.put("price","￥"+entityCommodity.price);
                map.put("imgUrl","http://shop.example/images/"+entityCommodity.img);
                data.add(map);
            }
            return data;
        }
    }
    /**
     * The adapter's own copy and this list are both replaced on each successful load and must stay
     * in step, since positions index both.
     */
    private List<EntityOrder> mOrders = new ArrayList<EntityOrder>();
    public class MessageItem {
        public SlideView slideView;
        public String s;
    };

    /**
     * The holder is created once per SlideView and stored as its tag, so a cached row reuses these
     * lookups.
     */
    private static class ViewHolder {
        public ListView holderListView;
        public TextView textView_sn;
        public TextView textView_status;
        public LinearLayout linearLayout;
        public LinearLayout listLin;
        public ImageButton imageButton_arrow;
        public ImageView del;
        public ViewGroup rightHolder,leftHolder;
        ViewHolder(View convertView) {
            holderListView = (ListView) convertView.findViewById(R.id.listview_my_order);
            textView_sn = (TextView) convertView.findViewById(R.id.textview_my_order_sn);
            textView_status = (TextView) convertView.findViewById(R.id.textview_my_order_status);
            linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_my_order);
            listLin = (LinearLayout) convertView.findViewById(R.id.list_lin);
            imageButton_arrow = (ImageButton) convertView.findViewById(R.id.imagebutton_my_order_arrow);
            del = (ImageView) convertView.findViewById(R.id.del_iv);
            rightHolder = (ViewGroup) convertView.findViewById(R.id.right_holder);
            leftHolder = (ViewGroup) convertView.findViewById(R.id.left_holder);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's SlideView is read from the order that getView last bound, so a position that
        // has not been displayed since the last load has no SlideView.
        SlideView slideView = mOrders.get(position).slideView;
        // A tap that isMoveClick reports as part of a drag is ignored.
        if (slideView.isMoveClick()) {
            return ;
        }
        // The item action runs only when close() returns true, this row is not scrolled, and the
        // last opened row is either absent or also back at scroll 0.
        if (slideView.close()&&slideView.getScrollX()==0&&(mLastSlideViewWithStatusOn==null||mLastSlideViewWithStatusOn.getScrollX()==0)) {
            Toast.makeText(getActivity(),"onItemClick position=" + position,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null&&mLastSlideViewWithStatusOn!=view) {
            mLastSlideViewWithStatusOn.shrink();
        } if(status==SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
    private void toShowDialog() {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_go_out, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.tramsparamentwindow);
        TextView cancel = (TextView)dialogView.findViewById(R.id.dialog_out_cancel);
        TextView sure = (TextView) dialogView.findViewById(R.id.dialog_out_sure);
        TextView content = (TextView) dialogView.findViewById(R.id.dialog_alert_content);
        sure.setText("删除");
        content.setText("是否确认删除这个订单记录");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order to delete is taken from mOrders at mListView.getPosition(), not from
                // the view that opened the dialog.
                JApi.getInstance(getActivity()).OrderDel(mOrders.get(mListView.getPosition()).id, getTAG(), new OnResponse<String>() {
                    @Override
                    public void responseOk(String temp, int total) {
                       // After a successful delete the list is reloaded and the same adapter is
                       // set again on the list before the dialog closes.
                       loadData();
                        mListView.setAdapter(adapterMyOrder);
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void responseFail(String msg) {
                        Toast.makeText(getActivity(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        });

        // The dialog content fills the window's width and wraps its height.
        dialog.setContentView(dialogView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_munu_animation);
        // A tap outside the dialog closes it the same way as the cancel button, without deleting.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
