/*
 * Checkout page reached after an order is created. It builds a pending EntityOrderInfo from the
 * launch extras so the inherited payment and reporting code of ActivityOrderInfo can act on it,
 * and shows the order number, subject, body, price and address. Tapping one of the three payment
 * rows sets selectedPayWay and shows only that row's check image. Any other click, back and submit
 * included, goes to the parent's onClick.
 */
package com.dormetec.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.dormetec.R;
import com.dormetec.alipay.Alipay;
import com.dormetec.entity.EntityAddress;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityOrderInfo;

/**
 * 收银台：下单成功后选择支付宝 / 微信支付 / 银联支付付款。
 * 付款与结果上报（OrderPayment / pay_failure、银联的 onActivityResult）沿用 ActivityOrderInfo，
 * 这里只把刚生成的订单当作一笔待付款订单交给它。
 */
public class ActivityOrderCreate extends ActivityOrderInfo {

    // WXPayEntryActivity 用这两个值上报微信支付结果
    public static String sn = "";
    /**
     * Written in initView, so both hold the values of the last checkout opened.
     */
    public static double price = 0;

    private ImageView zfb_img, wx_img, yl_img;

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_create);
        // These payment helpers are created here for the parent's payment code; this initView does
        // not call the parent's.
        sb = new StringBuffer();
        req = new PayReq();
        alipay = new Alipay(getActivity(), this);
        String subject = getString("subject");
        String id = getString("id");
        sn = getString("sn");
        price = getDouble("price");
        EntityAddress entityAddress = (EntityAddress) getSerializable("entityAddress");
        TitleView().setTitle("收银台").isBack(true).isDivider(true);

        // 新订单：待付款
        entityOrderInfo = new EntityOrderInfo();
        entityOrderInfo.id = id;
        entityOrderInfo.order_sn = sn;
        // The price is stored as text in Java's double format, e.g. 99.0 becomes "99.0".
        entityOrderInfo.total_price = price + "";
        entityOrderInfo.state = "1";
        EntityCommodity entityCommodity = new EntityCommodity();
        entityCommodity.name = subject;
        // The order gets one commodity that holds only the subject as its name.
        entityOrderInfo.entityCommodities.add(entityCommodity);

        ((TextView) findViewById(R.id.textview_order_create_sn)).setText(sn);
        ((TextView) findViewById(R.id.textview_order_create_subject)).setText(subject);
        ((TextView) findViewById(R.id.textview_order_create_body)).setText(getString("body"));
        String pri = price + "";
        // A whole price drops the trailing .0: 99.0 shows as 99, while 99.5 stays 99.5.
        if (pri.endsWith(".0")) {
            pri = pri.substring(0, pri.length() - 2);
        }
        ((TextView) findViewById(R.id.textview_order_create_price)).setText("￥" + pri);
        // Without an address extra, the address view keeps its layout default.
        if (entityAddress != null) {
            ((TextView) findViewById(R.id.textview_order_create_address)).setText(entityAddress.name
                    + "\t" + entityAddress.phone + "\n" + entityAddress.area + entityAddress.address);
        }

        zfb_img = (ImageView) findViewById(R.id.zfb_img);
        wx_img = (ImageView) findViewById(R.id.wx_img);
        yl_img = (ImageView) findViewById(R.id.yl_img);
        findViewById(R.id.zfb_lin).setOnClickListener(this);
        findViewById(R.id.wx_lin).setOnClickListener(this);
        findViewById(R.id.yl_lin).setOnClickListener(this);
        findViewById(R.id.button_order_info_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zfb_lin:
                payWay(0);
                break;
            case R.id.wx_lin:
                payWay(1);
                break;
            case R.id.yl_lin:
                payWay(2);
                break;
            default:
                // 返回、确认付款（按 selectedPayWay 走支付宝 / 银联 / 微信）
                super.onClick(v);
                break;
        }
    }

    /**
     * 0, 1 and 2 match the three rows. The value is stored in selectedPayWay, and only the
     * matching check image stays visible.
     */
    private void payWay(int way) {
        selectedPayWay = way;
        zfb_img.setVisibility(way == 0 ? View.VISIBLE : View.GONE);
        wx_img.setVisibility(way == 1 ? View.VISIBLE : View.GONE);
        yl_img.setVisibility(way == 2 ? View.VISIBLE : View.GONE);
    }
}
