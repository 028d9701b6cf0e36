/*
 * Builds the order confirmation screen for either a single commodity or a set of shopping-cart
 * lines, shows the full-reduction discount and the final price, and submits the order. The
 * discount comes from the static subPrice applied to total_price and the fulls rules passed in.
 * Address and contact are picked on ActivityMyAddress and ActivityMyContact (request codes 3 and
 * 4) and held in entityAddress and entityContact. The submit button requires both before
 * createOrder posts everything together with the datas lines. On success the screen opens
 * ActivityOrderCreate, closes itself, removes the ordered ids from the shopping cart and sends two
 * broadcasts.
 */
package com.dormetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.adapter.AdapterCreateOrder;
import com.dormetec.entity.EntityAddress;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.entity.EntityContact;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

public class ActivityOrderGenerated extends ActivityBase {

    /**
     * True when opened for one commodity (entityCommodityInfo). False when opened with cart lines
     * in datas, imgs, subject and body.
     */
    private boolean isSingle = false;
    private EntityCommodityInfo entityCommodityInfo;
    private ImageView imageView;
    private EditText editText_msg;
    /**
     * The chosen spec text, sent as the last field of the single-commodity data line. It stays at
     * this default when the commodity has no specs, because btnSelect(0) then finds no buttons.
     */
    private String standardSelect = "无";
    private TextView textView_kinds;
    private TextView textView_address;
    private TextView textView_contact;
    private LinearLayout linearLayout_send;
    private LinearLayout linearLayout_msg;
    private LinearLayout linearLayout_kinds;
    private TextView textView_name;
    private TextView textView_price;
    private LinearLayout linearLayout_commodity;
    private TextView textview_shop_order_generated_price;

    private String subject = "";
    private String body = "";

    private double total_price = 0;
    /**
     * Delivery option as a one-based string: the index of the tapped option in send2 plus one. A
     * value of 2 makes the gift message row visible and required on submit.
     */
    private String send = "1";
    private EntityAddress entityAddress;
    private EntityContact entityContact;
    private String uid;
    private SharedPreferences mySharedPreferences;
    /**
     * btns holds the spec buttons in the order of the standard field. send2 and send2Img are
     * filled together from linearLayout_send and indexed in step by sendSelect, so each option's
     * LinearLayout must sit at the same index as its check ImageView.
     */
    private ArrayList<Button> btns = new ArrayList<Button>();
    private ArrayList<ImageView> send2Img = new ArrayList<ImageView>();
    private ArrayList<LinearLayout> send2 = new ArrayList<LinearLayout>();
    /**
     * Order lines of the form id|price|quantity|spec. The cart path receives them, the single path
     * builds one on each submit tap, and createOrder reads the id before the first bar.
     */
    private ArrayList<String> datas;
    /**
     * Discount rules, each a threshold,reduction pair parsed by subPrice.
     */
    private ArrayList<String> fulls;
    private TextView textview_order_generated_sub_price;
    private TextView textview_shop_order_generated_sub_price;
    private TextView textview_all_order;
    private LinearLayout from_shop_car_lin;

    private ArrayList<String> imgs;
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_generated);
        recyclerView = (RecyclerView) findViewById(R.id.banana_hlv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(android.R.color.transparent);
        // uid keys the shared preference entries written in onActivityResult.
        uid = Utils.getUserInfo(getActivity()).uid;
        mySharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        isSingle = getBoolean("isSingle");
        total_price = getDouble("total_price");
        fulls = getStringArrayList("fulls");
        textview_all_order = (TextView) findViewById(R.id.textview_all_order);
        from_shop_car_lin = (LinearLayout) findViewById(R.id.from_shop_car_lin);
        // The single path uses the commodity name for both subject and body. The cart path shows
        // the thumbnail row and item count, and reads subject and body as passed.
        if (isSingle) {
            entityCommodityInfo = (EntityCommodityInfo) getSerializable("entityCommodityInfo");
            subject = entityCommodityInfo.name;
            body = entityCommodityInfo.name;
        } else {
            from_shop_car_lin.setVisibility(View.VISIBLE);
            datas = getStringArrayList("datas");
            imgs = getStringArrayList("imgs");
            recyclerView.setAdapter(new AdapterCreateOrder(imgs, this));
            subject = getString("subject");
            body = getString("body");
            // Shows the number of lines in datas; for example, three cart lines give 共3件.
            textview_all_order.setText("共" + datas.size() + "件");
        }

        TitleView().setTitle("生成订单").isBack(true).isDivider(true);
        imageView = (ImageView) findViewById(R.id.imageview_order_generated);
        editText_msg = (EditText) findViewById(R.id.edittext_order_generated_msg);
        textView_kinds = (TextView) findViewById(R.id.textview_order_generated_kinds);
        textView_address = (TextView) findViewById(R.id.textview_order_generated_address);
        textView_contact = (TextView) findViewById(R.id.textview_order_generated_contact);
        textView_price = (TextView) findViewById(R.id.textview_order_generated_price);
        textview_shop_order_generated_sub_price = (TextView) findViewById(R.id.textview_shop_order_generated_sub_price);
        textview_shop_order_generated_price = (TextView) findViewById(R.id.textview_shop_order_generated_price);
        textview_order_generated_sub_price = (TextView) findViewById(R.id.textview_order_generated_sub_price);
        textView_name = (TextView) findViewById(R.id.textview_order_generated_name);
        linearLayout_send = (LinearLayout) findViewById(R.id.linearlayout_order_generated_send);
        linearLayout_msg = (LinearLayout) findViewById(R.id.linearlayout_order_generated_msg);
        linearLayout_kinds = (LinearLayout) findViewById(R.id.linearlayout_order_generated_kinds);
        linearLayout_commodity = (LinearLayout) findViewById(R.id.linearlayout_order_generated_commodity);
        mySharedPreferences.getString(uid + "address", "");
        textView_address.setOnClickListener(this);
        textView_contact.setOnClickListener(this);
        Button button_submit = (Button) findViewById(R.id.button_order_generated_submit);
        button_submit.setOnClickListener(this);
        // setData must run after all views above are found, since it fills them and wires the spec
        // and delivery listeners.
        setData();
    }


    /**
     * Posts the order with the discounted price and the chosen delivery, address, contact and
     * datas. It is only reached from submit after entityAddress and entityContact are checked
     * non-null, and both are dereferenced here.
     */
    private void createOrder(String msg) {
        showLoadingDialog();
        String uid = Utils.getUserInfo(getActivity()).uid;
        Log.d("banana", "地区" + entityAddress.area + "邮编" + entityAddress.postcode);
        Double sub = subPrice();
        final double price = total_price - sub;  //减去优惠之后的总价格（total_price 不变，失败后重交不会再减一次）
        JApi.getInstance(getActivity()).PublishOrder(uid, price, send, msg,
                entityAddress.name, entityAddress.phone, entityAddress.area,
                entityAddress.address, entityAddress.postcode, entityContact.name,
                entityContact.phone, datas, getTAG(),
                new OnResponse<String>() {

                    @Override
                    public void responseOk(String temp, int total) {
                        showToast("订单创建成功");
                        // The success payload is split on bars: its first part is passed on as sn
                        // and its second as id.
                        String[] data = temp.split("\\|");
                        startActivityForResult(
                                ActivityOrderCreate.class,
                                new JBundle().putString("subject", subject)
                                        .putString("body", body)
                                        .putString("sn", data[0])
                                        .putString("id", data[1])
                                        .putDouble("price", price)
                                        .putSerializable("entityAddress", entityAddress).get(), 1);
                        keyBack();
                        String ids = "";
                        boolean first = true;
                        for (int i = 0; i < datas.size(); i++) {//从购物车里面删除
                            String shopId = datas.get(i).split("\\|")[0];
                            if (first) {
                                first = false;
                                ids = shopId;
                            } else {
                                ids = ids + "," + shopId;
                            }
                        }
                        Utils.removeFromShopCar(getActivity(), ids);
                        // After the cart is updated, two broadcasts with fixed actions are sent,
                        // each with FLAG_ACTIVITY_NEW_TASK set.
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("com.example.sayhi");
                        sendBroadcast(intent);

                        Intent proIntent = new Intent();
                        proIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        proIntent.setAction("com.example.sayhipro");
                        sendBroadcast(proIntent);
                    }

                    @Override
                    public void responseFail(String msg) {
                        showToast(msg);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Instance shortcut that applies the launch rules to total_price.
     */
    private Double subPrice() {
        return subPrice(fulls, total_price);
    }

    /*
     * 计算减免费用（购物车 ActivityShopCar 也用它算合计）
     */
    static Double subPrice(ArrayList<String> fulls, double total_price) {
        // Keeps every rule whose threshold total_price reaches, picks the one with the largest
        // threshold, and returns its reduction times how many whole thresholds fit in the total.
        // Example: rules 100,10 and 200,30 with a total of 450 both qualify; 200,30 wins, and
        // (int)(450/200)=2 gives 60. fulls must not be null.
        ArrayList<String> full_suc = new ArrayList<String>();
        double fullOnly = 0, subOnly = 0;
        if (fulls.size() > 0) {
            for (int i = 0; i < fulls.size(); i++) {
                String full = fulls.get(i);
                double moneys = Double.parseDouble(fulls.get(i).split(",")[0]);
                if (total_price >= moneys) {
                    full_suc.add(full);
                }
            }
        }
        //如果有优惠的话，取最优优惠
        if (full_suc.size() > 0) {
            fullOnly = Double.parseDouble(full_suc.get(0).split(",")[0]);
            subOnly = Double.parseDouble(full_suc.get(0).split(",")[1]);
            for (int j = 0; j < full_suc.size(); j++) {
                // 取出集合里面的最优
                double temp = Double.parseDouble(full_suc.get(j).split(",")[0]);
                // The choice is by threshold, not by reduction: a larger threshold replaces the
                // current pick even if its reduction is smaller, and ties keep the earlier rule.
                if (fullOnly < temp) {
                    fullOnly = temp;
                    subOnly = Double.parseDouble(full_suc.get(j).split(",")[1]);
                }
            }
        }
        Log.v("banana", "fullOnly=" + fullOnly);
        // With no qualifying rule, fullOnly is 0, so the division gives infinity (or NaN for a
        // zero total). The int cast makes that finite, and multiplying by subOnly 0 returns 0.
        int fullTimes = (int) (total_price / fullOnly);
        return fullTimes * subOnly;
    }

    /**
     * Fills the price and commodity views from the launch values and wires the spec and delivery
     * choices. It runs once from initView, because it appends buttons and listener targets to
     * lists without clearing them.
     */
    private void setData() {
        Double sub = subPrice();
        if (isSingle) {
            linearLayout_commodity.setVisibility(View.VISIBLE);
            // The discount is shown without a trailing .0; for example, 60.0 becomes -60 while
            // 12.5 stays -12.5.
            if (sub != 0) {
                String subStr = sub + "";
                if (subStr.endsWith(".0"))
                    subStr = subStr.substring(0, subStr.length() - 2);
                textview_order_generated_sub_price.setText("-" + subStr);
            }
            String imgUrl = "http://banana.example/images/" + entityCommodityInfo.img;
            ImageLoader.getInstance().displayImage(imgUrl, imageView,
                    JApplication.options);
            textView_name.setText(entityCommodityInfo.name);
            String pri = entityCommodityInfo.current_price + "";
            if (pri.endsWith(".0")) {
                pri = pri.substring(0, pri.length() - 2);
            }
            textView_price.setText("￥" + pri);
            // Specs are bar-separated in standard, and each becomes one button; an empty string
            // adds none.
            if (!"".equals(entityCommodityInfo.standard)) {
                textView_kinds.setVisibility(View.VISIBLE);
                String[] standard = entityCommodityInfo.standard.split("\\|");
                for (int i = 0; i < standard.length; i++) {
                    Button button = getButton(standard[i]);
                    linearLayout_kinds.addView(button);
                    btns.add(button);
                }
            }
            for (int i = 0; i < btns.size(); i++) {
                // j copies i so each listener keeps its own index.
                final int j = i;
                btns.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        btnSelect(j);
                    }
                });
            }
            // Preselects the first spec so standardSelect holds a real spec before any tap.
            btnSelect(0);
        } else {
            TitleView().setBG(R.color.bg_gray);
        }
        // The final price shown to the user; for example, 450 minus 60 shows ￥390 once the .0 is
        // cut.
        Double price = total_price - sub;    //减免后的总价

        if (sub != 0) {
            String subStr = sub + "";
            if (subStr.endsWith(".0"))
                subStr = subStr.substring(0, subStr.length() - 2);
            textview_shop_order_generated_sub_price.setVisibility(View.VISIBLE);
            textview_shop_order_generated_sub_price.setText("已减" + subStr);
        }

        String pri = price + "";
        if (pri.endsWith(".0")) {
            pri = pri.substring(0, pri.length() - 2);
        }
        textview_shop_order_generated_price.setText("￥" + pri);

        // Walks the delivery options: each FrameLayout child adds its LinearLayout to send2 and
        // its ImageView to send2Img, and other children are skipped.
        for (int i = 0; i < linearLayout_send.getChildCount(); i++) {
            View view = linearLayout_send.getChildAt(i);
            if (view instanceof FrameLayout) {
                for (int j = 0; j < ((FrameLayout) view).getChildCount(); j++) {
                    View c = ((FrameLayout) view).getChildAt(j);
                    if (c instanceof LinearLayout) {
                        send2.add((LinearLayout) c);
                    } else if (c instanceof ImageView) {
                        send2Img.add((ImageView) c);
                    }
                }
            }
        }
        for (int i = 0; i < send2.size(); i++) {
            final int j = i;
            send2.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks the option as selected, stores it in send and shows the gift message
                    // row only for the second option.
                    sendSelect(j);
                    send = (j + 1) + "";
                    linearLayout_msg.setVisibility(j == 1 ? View.VISIBLE
                            : View.GONE);
                }
            });
        }
        // Starts with the first option, matching the default send of 1.
        sendSelect(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_title_left:
                // The title back arrow asks for confirmation, just like the hardware back key.
                toShowDialog();
                break;
            case R.id.textview_order_generated_address:
                startActivityForResult(ActivityMyAddress.class,
                        new JBundle().putBoolean("isChoose", true).get(), 3);
                break;
            case R.id.textview_order_generated_contact:
                startActivityForResult(ActivityMyContact.class,
                        new JBundle().putBoolean("isChoose", true).get(), 4);
                break;
            case R.id.button_order_generated_submit:
                String sendMsg = editText_msg.getText().toString();
                // In single mode the one data line is rebuilt on every tap, so it carries the spec
                // selected at that moment, with quantity 1.
                if (isSingle) {
                    datas = new ArrayList<String>();
                    String data = entityCommodityInfo.id
                            + "|"
                            + entityCommodityInfo.current_price
                            + "|"
                            + "1"
                            + "|" + standardSelect;
                    datas.add(data);
                }
                // Checks run in order and stop at the first failure: the gift message when the
                // second delivery option is chosen, then the address, then the contact.
                if ("2".equals(send) && "".equals(sendMsg)) {
                    showToast("送朋友要说的话不能为空");
                } else if (entityAddress == null) {
                    showToast("收货地址不能为空");
                } else if (entityContact == null) {
                    showToast("联系人不能为空");
                } else {
                    createOrder(sendMsg);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned data for request 3 or 4 replaces the current
        // choice.
        if (data != null)
            switch (requestCode) {
                case 3:
                    entityAddress = (EntityAddress) data
                            .getSerializableExtra("entityAddress");
                    textView_address.setText(entityAddress.name + "\n"
                            + entityAddress.phone + "\n" + entityAddress.address);
                    // Stores the choice per user under uid plus address, as newline-separated
                    // name, phone, address, area and postcode.
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString(uid + "address", entityAddress.name + "\n"
                            + entityAddress.phone + "\n" + entityAddress.address + "\n"
                            + entityAddress.area + "\n" + entityAddress.postcode);
                    editor.commit();
                    break;
                case 4:
                    entityContact = (EntityContact) data
                            .getSerializableExtra("entityContact");
                    textView_contact.setText(entityContact.name + "\n"
                            + entityContact.phone);
                    // Stores the contact per user under uid plus contact, as name and phone
                    // separated by a newline.
                    SharedPreferences.Editor editor1 = mySharedPreferences.edit();
                    editor1.putString(uid + "contact", entityContact.name + "\n"
                            + entityContact.phone);
                    Log.d("banana", "put contact=" + entityContact.name + "\n"
                            + entityContact.phone);
                    editor1.commit();
                    break;
            }
    }

    /**
     * Spec button with 16sp text, padding given in pixels, and its look from btn_choose.
     */
    private Button getButton(String kind) {
        Button btn = new Button(getActivity());
        btn.setTextColor(getActivity().getResources().getColor(R.color.tx_gray));
        btn.setBackgroundResource(R.drawable.btn_choose);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setPadding(15, 5, 15, 5);
        btn.setText(kind);
        return btn;
    }

    /**
     * Disables the chosen option and shows its check image; all other options are enabled with
     * their images hidden.
     */
    private void sendSelect(int sel) {
        for (int i = 0; i < send2.size(); i++) {
            if (sel == i) {
                send2.get(i).setEnabled(false);
                send2Img.get(i).setVisibility(View.VISIBLE);
            } else {
                send2.get(i).setEnabled(true);
                send2Img.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables the chosen spec button, turns its text white and records its text in
     * standardSelect, while the rest are re-enabled in gray. An index beyond btns selects nothing
     * and leaves standardSelect unchanged.
     */
    private void btnSelect(int sel) {
        for (int j = 0; j < btns.size(); j++) {
            if (sel == j) {
                btns.get(j).setEnabled(false);
                btns.get(j).setTextColor(
                        getActivity().getResources().getColor(android.R.color.white));
                standardSelect = btns.get(j).getText().toString();
            } else {
                btns.get(j).setEnabled(true);
                btns.get(j).setTextColor(
                        getActivity().getResources().getColor(R.color.tx_gray));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the dialog, so holding the key does not stack
        // dialogs. Returning true stops the default finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            toShowDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Exit confirmation: the cancel text just closes the dialog, and the confirm text closes it
     * and leaves through keyBack. Tapping outside the dialog also closes it.
     */
    private void toShowDialog() {
        View vDialog = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_go_out, null);
        final Dialog dialog = new Dialog(getActivity(),
                R.style.tramsparamentwindow);
        TextView dialog_out_cancel = (TextView) vDialog
                .findViewById(R.id.dialog_out_cancel);
        TextView dialog_out_sure = (TextView) vDialog
                .findViewById(R.id.dialog_out_sure);
        TextView dialog_alert_content = (TextView) vDialog
                .findViewById(R.id.dialog_alert_content);
        dialog_out_sure.setText("放弃");
        dialog_alert_content.setText("是否确认放弃填写");
        dialog_out_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_out_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                keyBack();
            }
        });
        dialog.setContentView(vDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.main_munu_animation);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
    }
}
