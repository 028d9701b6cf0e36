/*
 * Builds one swipeable row per order. Each row wraps row_my_order in a SlideView that is built
 * once per order id and kept in viewMap, so the convertView the list passes in is never used.
 * Inside each row, a SimpleAdapter fills a nested ListView with the order's products, and its
 * height is set with Utils.setListViewHeightBasedOnChildren. Every getView call rebinds the state
 * text and color and attaches new listeners to the arrow, the nested list's touches, the delete
 * icon and the order area. The nested list's touch listener both reveals the delete icon after a
 * horizontal swipe and drags the row left while the finger moves.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityOrder;
import com.dormetec.fragment.FragmentUCenterOrder;
import com.dormetec.fragment.SlideView;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterMyOrder extends AdapterBase<EntityOrder> {

    /**
     * Shared by every row's order area. It is reattached on each getView, so a listener set later
     * reaches a row when that row is next bound.
     */
    private View.OnClickListener onClickListener;
    /**
     * Fixed width for the swipe thresholds: 20% of 720 gives the 144-pixel offset used in the
     * touch listener.
     */
    private float width = 720;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private static class ViewHolder {
        public TextView textView_sn;
        public TextView textView_status;
        public LinearLayout linearLayout;
        public ImageButton imageButton_arrow;
        public ListView listView;
        public ViewGroup leftHolder ;
        public ViewGroup rightHolder ;
        public ImageView del ;
        public TextView title ,msg , time ;
        public ImageView icon ;

        /**
         * The lookups go through the SlideView, so it must already hold row_my_order through
         * setContentView, as getView does before calling this constructor.
         */
        ViewHolder(View convertView){
            listView = (ListView) convertView.findViewById(R.id.listview_my_order);
            textView_sn = (TextView) convertView.findViewById(R.id.textview_my_order_sn);
            textView_status = (TextView) convertView.findViewById(R.id.textview_my_order_status);
            linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_my_order);
            imageButton_arrow = (ImageButton) convertView.findViewById(R.id.imagebutton_my_order_arrow);
            del = (ImageView) convertView.findViewById(R.id.del_iv);
            leftHolder = (ViewGroup) convertView.findViewById(R.id.left_holder);
            rightHolder = (ViewGroup) convertView.findViewById(R.id.right_holder);
        }
    }

    /**
     * orderFragment receives the slide events of every row's SlideView.
     */
    public AdapterMyOrder(Activity activity, FragmentUCenterOrder orderFragment) {
        super(activity);
        this.orderFragment = orderFragment;

    }

    /**
     * Indexed by the order's numeric state: states 1 and 2 use tx_red, the others tx_gray, and
     * state 0 shows empty text. The two arrays must stay the same length (six).
     */
    private int[] stateColor = {R.color.tx_gray, R.color.tx_red, R.color.tx_red, R.color.tx_gray, R.color.tx_gray, R.color.tx_gray};
    private String[] stateText = {"", "待付款", "待发货", "待收货", "交易完成", "交易取消"};

    private FragmentUCenterOrder orderFragment;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EntityOrder entityOrder = getItem(position);
        String key = entityOrder.id;
        // viewMap keys rows by order id, so each order keeps its own SlideView and nested list,
        // built once; an unseen order id builds a fresh row.
        View currentView = viewMap.get(key) ;
        SlideView slideView = (SlideView) currentView;
        final ViewHolder holder;
        final int pos = position;
        if (slideView == null) {
            View view = LinearLayout.inflate(activity, R.layout.row_my_order, null);
            slideView = new SlideView(activity);
            slideView.setContentView(view);
            currentView = slideView;
            holder = new ViewHolder(slideView);
            slideView.setOnSlideListener(orderFragment);
            // The order number and product list are set only when the row is built, because a
            // cached row always belongs to the same order.
            holder.textView_sn.setText("订单号:" + entityOrder.order_sn);
            if (holder.listView.getAdapter() == null) {
                SimpleAdapter adapter = new SimpleAdapter(activity, getData(entityOrder.entityCommodities, entityOrder.dateline),
                        R.layout.row_my_order_product,
                        new String[]{"date", "name", "price", "imgUrl"},
                        new int[]{R.id.textview_my_order_date, R.id.textview_my_order_name, R.id.textview_my_order_price,
                                R.id.imageview_my_order});
                // For an ImageView, the binder loads the URL itself and returns true, so
                // SimpleAdapter skips its own binding. For a TextView, it only sets the typeface
                // and returns false, so SimpleAdapter still sets the text.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        boolean value = false;
                        if (view instanceof ImageView) {
                            value = true;
                            String url = (String) data;
                            ImageView imageView = (ImageView) view;
                            ImageLoader.getInstance().displayImage(url, imageView, JApplication.options);
                        } else if (view instanceof TextView) {
                            TextView tv = (TextView) view;
                            tv.setTypeface(JApplication.get().getTypeface());
                        }
                        return value;
                    }
                });

                holder.listView.setAdapter(adapter);
                // Rows start collapsed to match the arrow's null tag, which the click listener
                // below reads as the collapsed state.
                Utils.setListViewHeightBasedOnChildren(holder.listView, 1);

            }

            // The arrow is hidden for an order with zero or one product.
            holder.imageButton_arrow.setVisibility(entityOrder.entityCommodities.size() > 1 ? View.VISIBLE : View.GONE);

            Utils.changeFonts((ViewGroup) currentView, activity, JApplication.get().getTypeface());
            // Stored so that the next getView for this order id skips the build and takes the
            // holder from the SlideView's tag.
            viewMap.put(key, currentView);
            slideView.setTag(holder);
        } else {

            holder = (ViewHolder) slideView.getTag();
        }

        // state must parse as an integer from 0 to 5: a non-numeric value throws
        // NumberFormatException, and anything outside that range overruns the arrays. For example,
        // "2" picks stateText[2] in tx_red.
        int state = Integer.parseInt(entityOrder.state);
        holder.textView_status.setText(stateText[state]);
        holder.textView_status.setTextColor(activity.getResources().getColor(stateColor[state]));

        final ListView listView = holder.listView;

        // toggles between showing only the first product and the whole list
        holder.imageButton_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's own tag holds the expanded flag. A click on a null tag sets "has",
                // turns the arrow to 180 degrees and measures all children. The next click clears
                // the tag and sets 360, which looks the same as the starting 0.
                if (v.getTag() != null) {
                    v.setTag(null);
                    ViewHelper.setRotation(v, 360f);
                    Utils.setListViewHeightBasedOnChildren(listView, 1);
                } else {
                    v.setTag("has");
                    ViewHelper.setRotation(v, 180f);
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
            }
        });
        final ImageView delBtn = holder.del;

        final View slideItem = currentView;
        // Returning true consumes every event, so the nested list does not scroll or click by
        // itself; each bind attaches a new listener with fresh start and end positions.
        holder.listView.setOnTouchListener(new View.OnTouchListener() {
            private float moveX;
            private float startX;
            private float endX;
            private ImageView curDel_btn = null;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewHolder tag = (ViewHolder) v.getTag();
                // startX is recorded on ACTION_DOWN and used both by the delete reveal on
                // ACTION_UP and by the drag on ACTION_MOVE.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    startX = event.getX();
                }
                // Until a delete icon has been shown, a release more than 20 pixels left or right
                // of the press reveals this row's icon. After that curDel_btn stays set, so each
                // later event hides the icon and the ACTION_UP check is skipped.
                if(curDel_btn != null){
                    curDel_btn.setVisibility(View.GONE);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    endX =  event.getX();
                    if(delBtn!=null){
                        if(Math.abs(startX-endX) > 20f){
                            delBtn.setVisibility(View.VISIBLE);
                            curDel_btn = delBtn;
                        }
                    }
                }

                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        Log.w("banana" ,moveX+"");
                        // With width 720, offX is 144. A move drags the row only when moveX is at
                        // least 288, the finger is left of startX and the row's x is not below
                        // -144. With startX 400 and moveX 300, the row shifts to -156, and further
                        // moves then leave it there.
                        float offX = width * 0.2f;
                        if(moveX > offX){
                            if(offX <= moveX - offX){
                                if(moveX -  startX < 0){
                                    if(slideItem.getX() >= -offX){
                                        ViewHelper.setTranslationX(slideItem ,  -(moveX-offX));
                                    }
                                }
                            }

                        }
                        break;
                }
                return true;
            }
        });

        // The toast shows the row position captured in pos.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity , "几="+pos , Toast.LENGTH_SHORT).show();
            }
        });

        // The order area carries the order id as its tag when the shared onClickListener receives
        // its click.
        holder.linearLayout.setTag(entityOrder.id);
        holder.linearLayout.setOnClickListener(onClickListener);

        return currentView;
    }

    /**
     * Builds one map per product, keyed by the names in SimpleAdapter's from array. Every product
     * repeats the order's date as formatted by Utils.getDate, the price gets a ￥ prefix, and the
     * image URL is the fixed base plus img. An empty product list gives an empty list.
     */
    private List<Map<String, Object>> getData(ArrayList<EntityCommodity> arrayList, String date) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int k = 0; k < arrayList.size(); k++) {
            EntityCommodity entity = arrayList.get(k);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("date", Utils.getDate(date));
            map.put("name", entity.name);
            map.put("price", "￥" + entity.price);
            map.put("imgUrl", "http://shop.example/images/" + entity.img);
            data.add(map);
        }
        return data;
    }

}
