/*
 * Manages the shopping cart kept on the device. loadShopCar reads the list from Utils into
 * AdapterShopCar, sizes the ListView to its rows, toggles the empty view and recomputes the total.
 * Every check or quantity callback writes the whole list back through Utils.updateShopCar and
 * reruns setTotal. setTotal sums the chosen lines, rounds to cents and subtracts the discount from
 * ActivityOrderGenerated.subPrice. A non-exported receiver registered in initView reloads the cart
 * and is unregistered in onDestroy. settle requires at least one chosen line and a login, then
 * hands the chosen lines, totals and discount rules to ActivityOrderGenerated.
 */
package com.dormetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.R;
import com.dormetec.adapter.AdapterShopCar;
import com.dormetec.adapter.AdapterShopLike;
import com.dormetec.adapter.MyItemClickListener;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.entity.ShopLike;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

/**
 * 购物车（保存在本机）：选择、数量、规格、合计与满减；猜你喜欢；结算
 */
public class ActivityShopCar extends ActivityBase {

    private ListView listView;
    private AdapterShopCar adapterShopCar;
    private LinearLayout linearLayout_nil;
    private TextView textView_total, textView_sub;
    private RecyclerView recyclerView_like;
    /**
     * Replaced by the list from the last successful ShopLike response; the item click listener
     * indexes into it by position.
     */
    private ArrayList<ShopLike> shopLikes = new ArrayList<ShopLike>();
    private BroadcastReceiver receiver;

    @Override
    public void initView() {
        setContentView(R.layout.activity_shop_car);
        TitleView().setTitle("购物车").isBack(true).isDivider(true);
        listView = (ListView) findViewById(R.id.listview_shop_car);
        linearLayout_nil = (LinearLayout) findViewById(R.id.linearlayout_shop_car_nil);
        textView_total = (TextView) findViewById(R.id.textview_shop_car_total);
        textView_sub = (TextView) findViewById(R.id.textview_shop_car_sub);
        recyclerView_like = (RecyclerView) findViewById(R.id.recyclerview_shop_like);
        findViewById(R.id.button_shop_car_settle).setOnClickListener(this);
        adapterShopCar = new AdapterShopCar(getActivity());
        // 勾选、加减数量都回调这里（加减时以原勾选状态回调），重新计算合计
        adapterShopCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter tags each check box with its row position; the tag must be an
                // Integer or this cast throws.
                int p = (Integer) buttonView.getTag();
                adapterShopCar.getObjs().get(p).isChoose = isChecked;
                // The list is persisted before the total is recomputed, so storage matches what is
                // displayed.
                Utils.updateShopCar(getActivity(), adapterShopCar.getObjs());
                setTotal();
            }
        });
        listView.setAdapter(adapterShopCar);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_like.setLayoutManager(manager);
        // ActivityOrderGenerated 下单后从购物车删除已购商品并发出此广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadShopCar();
            }
        };
        // On Android 13 (API 33) and later, receivers registered at runtime must declare whether
        // they are exported. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        IntentFilter filter = new IntentFilter("com.example.sayhi");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        loadShopCar();
        loadShopLike();
    }

    /**
     * 读取本机购物车
     */
    private void loadShopCar() {
        // 行视图按商品 id 缓存，重新读取时清掉
        adapterShopCar.getViewMap().clear();
        // The cart is read fresh from storage on every call, including each broadcast, so edits
        // made on other screens are picked up.
        adapterShopCar.setObjs(Utils.getShopCar(getActivity()));
        // Must run after setObjs, because it measures the rows of the new data.
        Utils.setListViewHeightBasedOnChildren(listView);
        // The empty placeholder shows only when the cart has zero lines.
        linearLayout_nil.setVisibility(adapterShopCar.getCount() == 0 ? View.VISIBLE : View.GONE);
        setTotal();
    }

    /**
     * 猜你喜欢
     */
    private void loadShopLike() {
        JApi.getInstance(getActivity()).ShopLike(getTAG(), new OnResponse<ArrayList<ShopLike>>() {
            @Override
            public void responseOk(ArrayList<ShopLike> temp, int total) {
                shopLikes = temp;
                AdapterShopLike adapterShopLike = new AdapterShopLike(temp, ActivityShopCar.this);
                adapterShopLike.setOnItemClickListener(new MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        // postion indexes shopLikes, which is the same list instance that was
                        // given to the adapter.
                        startActivity(ActivityProductInfo.class, new JBundle().putString("id", shopLikes.get(postion).id).get());
                    }
                });
                recyclerView_like.setAdapter(adapterShopLike);
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 选中的商品
     */
    private ArrayList<EntityShopCar> getChosen() {
        ArrayList<EntityShopCar> chosen = new ArrayList<EntityShopCar>();
        ArrayList<EntityShopCar> objs = adapterShopCar.getObjs();
        for (int i = 0; i < objs.size(); i++) {
            if (objs.get(i).isChoose) {
                chosen.add(objs.get(i));
            }
        }
        return chosen;
    }

    private double getTotalPrice(ArrayList<EntityShopCar> chosen) {
        double total_price = 0;
        // Only chosen lines count, each as current_price × count. An empty selection gives 0.
        for (int i = 0; i < chosen.size(); i++) {
            total_price += chosen.get(i).current_price * chosen.get(i).count;
        }
        // 按分取整，避免 19.9*3 显示成 59.699999999999996
        return Math.round(total_price * 100) / 100.0;
    }

    /**
     * 选中商品的满减条件 "full,subtract"
     */
    private ArrayList<String> getFulls(ArrayList<EntityShopCar> chosen) {
        ArrayList<String> fulls = new ArrayList<String>();
        for (int i = 0; i < chosen.size(); i++) {
            EntityShopCar entity = chosen.get(i);
            // A line is included only if both full and subtract are non-empty. For example, full
            // "100" and subtract "10" give "100,10". Identical rules from two lines appear twice.
            if (!"".equals(entity.full) && !"".equals(entity.subtract)) {
                fulls.add(entity.full + "," + entity.subtract);
            }
        }
        return fulls;
    }

    /**
     * 合计（已减去满减）
     */
    private void setTotal() {
        ArrayList<EntityShopCar> chosen = getChosen();
        double total_price = getTotalPrice(chosen);
        // subPrice receives the total before any discount and returns the amount to take off.
        double sub = ActivityOrderGenerated.subPrice(getFulls(chosen), total_price);
        // A discount of 0 hides the label entirely.
        if (sub != 0) {
            textView_sub.setVisibility(View.VISIBLE);
            textView_sub.setText("已减" + getPrice(sub));
        } else {
            textView_sub.setVisibility(View.GONE);
        }
        // Example: a total of 120 with a discount of 10 shows "合计：￥110", because getPrice turns
        // 110.0 into "110".
        textView_total.setText("合计：￥" + getPrice(total_price - sub));
    }

    /**
     * 结算
     */
    private void settle() {
        ArrayList<EntityShopCar> chosen = getChosen();
        // Stops with a prompt when nothing is ticked, so the order screen never receives an empty
        // list.
        if (chosen.size() == 0) {
            showToast("请选择要结算的商品");
            return;
        }
        if (!Utils.isLogin(getActivity())) {
            // Opens login with request code 1 and returns; checkout does not start in this call.
            startActivityForResult(ActivityLoginRegister.class, 1);
            return;
        }
        // 保存数量与所选规格
        Utils.updateShopCar(getActivity(), adapterShopCar.getObjs());
        ArrayList<String> datas = new ArrayList<String>();
        ArrayList<String> imgs = new ArrayList<String>();
        // The subject is the first chosen name; with more than one line, a suffix is appended.
        String subject = chosen.get(0).name;
        String body = "";
        for (int i = 0; i < chosen.size(); i++) {
            EntityShopCar entity = chosen.get(i);
            // Each entry is id|current_price|count|standardSelect, for example "12|19.9|3|M", so
            // the next screen can rebuild each line.
            datas.add(entity.id + "|" + entity.current_price + "|" + entity.count + "|" + entity.standardSelect);
            imgs.add(entity.img);
            // Names are joined, each followed by two spaces.
            body += entity.name + "  ";
        }
        if (chosen.size() > 1) {
            subject += "等多件商品";
        }
        startActivity(ActivityOrderGenerated.class,
                new JBundle().putBoolean("isSingle", false)
                        .putStringArrayList("datas", datas)
                        .putStringArrayList("imgs", imgs)
                        .putString("subject", subject)
                        .putString("body", body)
                        .putDouble("total_price", getTotalPrice(chosen))
                        .putStringArrayList("fulls", getFulls(chosen)).get());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_title_left:
                keyBack();
                break;
            case R.id.button_shop_car_settle:
                settle();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 规格按钮的选择只记在列表里，离开页面时保存
        Utils.updateShopCar(getActivity(), adapterShopCar.getObjs());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView; this screen has no other unregister.
        unregisterReceiver(receiver);
    }

    private String getPrice(double price) {
        // Rounds to cents and drops a trailing ".0". For example, 60.0 becomes "60", while 59.7
        // stays "59.7".
        String pri = Math.round(price * 100) / 100.0 + "";
        if (pri.endsWith(".0")) {
            pri = pri.substring(0, pri.length() - 2);
        }
        return pri;
    }
}
