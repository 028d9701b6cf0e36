/*
 * Shows one shop order fetched by its id and lets the user act on it according to its state: pay
 * it with Alipay, WeChat Pay or UnionPay, cancel it, confirm receipt, or re-open a cancelled
 * order. initView binds the views and calls loadData, whose response goes to setData, which fills
 * the screen and picks the submit button's role; onClick then dispatches on the order state and on
 * selectedPayWay. Alipay results come back through payOk/payFail, UnionPay results through
 * onActivityResult, and a WeChat payment runs GetPrepayIdTask, whose result feeds genPayReq. Every
 * action reads entityOrderInfo, which is only set once the order request succeeds.
 */
package com.dormetec.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.alipay.Alipay;
import com.dormetec.alipay.OnPayResult;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityOrderInfo;
import com.dormetec.fragment.FragmentUCenterOrderD;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.MyToast;
import com.dormetec.utile.Utils;
import com.dormetec.wxpay.MD5;
import com.dormetec.wxpay.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements OnPayResult so that the Alipay helper created in initView can report its outcome back
 * to this screen.
 */
public class ActivityOrderInfo extends ActivityBase implements OnPayResult {

    private ListView listView_product;
    private TextView textView_contact, textView_detail, textView_name, textView_phone, textView_sn, textView_status;//联系人信息
    private TextView expressage_info, expressage_info_number;
    private LinearLayout linearLayout_send, linearLayout_submit, zfb_lin, wx_lin,yl_lin, pay_way, select_pay_way,expressage_lin;//linearLayout_send-下头的提示语
    private ImageView wx_img, zfb_img, yl_img;
    private Button button_submit;

    /**
     * Order id read from the launch extras in initView and sent with both the detail request and
     * the cancel request.
     */
    private String id = "";
    /**
     * Null until loadData succeeds; the submit handler, the payment callbacks and onActivityResult
     * all dereference it.
     */
    EntityOrderInfo entityOrderInfo;
    /**
     * Indexed by the numeric order state, alongside stateText: 1 pending payment, 2 pending
     * shipment, 3 pending receipt, 4 completed, 5 cancelled, and 0 blank. setData indexes both
     * arrays directly, so a state outside 0–5 throws.
     */
    private int[] stateColor = {R.color.tx_gray, R.color.tx_red, R.color.tx_red, R.color.tx_gray, R.color.tx_gray, R.color.tx_gray};
    private String[] stateText = {"", "待付款", "待发货", "待收货", "交易完成", "交易取消"};
    private TextView pay_way_tv;
    /**
     * Single WeChat pay request object, refilled by genPayReq on each WeChat payment.
     */
    PayReq req;
    //IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI msgApi;
    /**
     * Accumulates the signing text, the signature and the prepay_id across payments for logging;
     * it is never cleared.
     */
    StringBuffer sb;
    /**
     * Parsed unified-order response; onPostExecute stores it before calling genPayReq, which reads
     * prepay_id from it.
     */
    Map<String, String> resultunifiedorder;
    Alipay alipay;//支付宝

    /**
     * Binds the views and the click handlers, then starts loading the order. The payment-row
     * listeners use image views that are assigned further down, which works because they only run
     * later, on a tap.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_order_info);
        sb = new StringBuffer();
        req = new PayReq();
        id = getString("id");
        alipay = new Alipay(getActivity(), this);
        TitleView().setTitle("订单详情").isBack(true);
        pay_way_tv = (TextView) findViewById(R.id.pay_way_tv);
        pay_way = (LinearLayout) findViewById(R.id.pay_way);
        select_pay_way = (LinearLayout) findViewById(R.id.select_pay_way);
        zfb_lin = (LinearLayout) findViewById(R.id.zfb_lin);
        zfb_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedPayWay codes: 0 is Alipay, 1 is WeChat, 2 is UnionPay. Only the selected
                // row's mark image stays visible.
                selectedPayWay = 0;
                zfb_img.setVisibility(View.VISIBLE);
                wx_img.setVisibility(View.GONE);
                yl_img.setVisibility(View.GONE);
            }
        });
        wx_lin = (LinearLayout) findViewById(R.id.wx_lin);
        wx_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayWay = 1;
                wx_img.setVisibility(View.VISIBLE);
                zfb_img.setVisibility(View.GONE);
                yl_img.setVisibility(View.GONE);
            }
        });

        yl_lin= (LinearLayout) findViewById(R.id.yl_lin);
        yl_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayWay = 2;
                yl_img.setVisibility(View.VISIBLE);
                zfb_img.setVisibility(View.GONE);
                wx_img.setVisibility(View.GONE);
            }
        });
        wx_img = (ImageView) findViewById(R.id.wx_img);
        zfb_img = (ImageView) findViewById(R.id.zfb_img);
        yl_img= (ImageView) findViewById(R.id.yl_img);
        button_submit = (Button) findViewById(R.id.button_order_info_submit);
        linearLayout_send = (LinearLayout) findViewById(R.id.linearlayout_order_info_send);
        linearLayout_submit = (LinearLayout) findViewById(R.id.linearlayout_order_info_submit);
        expressage_lin = (LinearLayout) findViewById(R.id.expressage_lin);
        listView_product = (ListView) findViewById(R.id.listview_order_info_product);
        textView_contact = (TextView) findViewById(R.id.textview_order_info_contact);
        textView_detail = (TextView) findViewById(R.id.textview_order_info_detail);
        textView_name = (TextView) findViewById(R.id.textview_order_info_name);
        textView_phone = (TextView) findViewById(R.id.textview_order_info_phone);
        textView_sn = (TextView) findViewById(R.id.textview_order_info_sn);
        textView_status = (TextView) findViewById(R.id.textview_order_info_status);
        expressage_info = (TextView) findViewById(R.id.expressage_info_name);
        expressage_info_number = (TextView) findViewById(R.id.expressage_info_number);

        button_submit.setOnClickListener(this);

        loadData();
    }

    /**
     * Shows the loading dialog and requests the order by id. On success setData fills the screen
     * before the dialog is dismissed; on failure the server message is shown as a toast.
     */
    private void loadData() {
        showLoadingDialog();
        JApi.getInstance(getActivity()).OrderInfo(id, getTAG(), new OnResponse<EntityOrderInfo>() {
            @Override
            public void responseOk(EntityOrderInfo temp, int total) {
                setData(temp);
                dismissLoadingDialog();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Stores the order, then derives the screen from it: the courier row, the status text and
     * color, the contact fields, the product list and the submit area.
     */
    private void setData(EntityOrderInfo entityOrderInfo) {
        this.entityOrderInfo = entityOrderInfo;
        Log.v("banana","订单详情"+entityOrderInfo.toString());
        // The courier row appears only when a courier name is present. The name and tracking
        // number are captured as finals so that a tap opens ActivityLogisticsInfo with the extras
        // "name" and "num".
        if(!entityOrderInfo.expressage.equals("")) {
            final String name = entityOrderInfo.expressage;
            final String num = entityOrderInfo.expressage_num;
            expressage_lin.setVisibility(View.VISIBLE);
            expressage_info.setText(name);
            expressage_info_number.setText(num);
            expressage_lin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ActivityOrderInfo.this,ActivityLogisticsInfo.class);
                    intent.putExtra("name",name);
                    intent.putExtra("num",num);
                    startActivity(intent);
                }
            });
        }
        // The state arrives as a string, so a non-numeric value throws NumberFormatException here.
        int status = Integer.parseInt(entityOrderInfo.state);
        textView_status.setText(stateText[status]);
        textView_status.setTextColor(getResources().getColor(stateColor[status]));
        textView_sn.setText(entityOrderInfo.order_sn);
        textView_name.setText(entityOrderInfo.s_name);
        textView_phone.setText(entityOrderInfo.s_phone);
        textView_detail.setText(entityOrderInfo.s_address);
        textView_contact.setText(entityOrderInfo.l_name + "\t" + entityOrderInfo.l_phone);
        // The bottom hint is shown only when the send flag is exactly "2".
        linearLayout_send.setVisibility("2".equals(entityOrderInfo.send) ? View.VISIBLE : View.GONE);
        // Each row map from getData binds its keys "date", "name", "price" and "imgUrl" to the
        // matching view ids in row_my_order_product.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), getData(entityOrderInfo.entityCommodities, entityOrderInfo.dateline), R.layout.row_my_order_product, new String[]{"date", "name", "price", "imgUrl"}, new int[]{R.id.textview_my_order_date, R.id.textview_my_order_name, R.id.textview_my_order_price, R.id.imageview_my_order});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                boolean result = false;
                if (view instanceof ImageView) {
                    result = true;
                    String imgUrl = (String) data;
                    ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view, JApplication.options);
                } else if (view instanceof TextView) {
                    ((TextView) view).setTypeface(JApplication.get().getTypeface());
                }
                return result;
            }
        });
        listView_product.setAdapter(simpleAdapter);
        Utils.setListViewHeightBasedOnChildren(listView_product);
        // State 1 adds a cancel action to the title bar and shows the pay button and the payment
        // selector; state 3 asks for receipt confirmation; state 5 offers buying again. States 2
        // and 4 leave the submit area as the layout defines it.
        switch (status) {
            case 1:
                TitleView().setRight("取消订单");
                button_submit.setText("确认付款");
                linearLayout_submit.setVisibility(View.VISIBLE);
                select_pay_way.setVisibility(View.VISIBLE);
                break;
            case 3:
                button_submit.setText("确认收货");
                linearLayout_submit.setVisibility(View.VISIBLE);
                break;
            case 5:
                button_submit.setText("重新购买");
                linearLayout_submit.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Cancels the order on the server. The loading dialog is dismissed only on failure; on success
     * the order list is refreshed, if its fragment is attached, and the screen exits through
     * keyBack.
     */
    private void orderCancel() {//取消订单
        Log.d("banana", "取消订单");
        showLoadingDialog();
        JApi.getInstance(getActivity()).OrderCancel(id, getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                if (FragmentUCenterOrderD.instance != null && FragmentUCenterOrderD.instance.isAdded()) FragmentUCenterOrderD.instance.loadData();//用户中心的订单页建过才刷新
                showToast("取消订单成功");
                keyBack();
            }

            @Override
            public void responseFail(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Confirms receipt by order number rather than by id. On success it shows a toast and leaves
     * the screen; on failure it dismisses the dialog and shows the message.
     */
    private void orderConfirm() {//确认收货
        showLoadingDialog();
        JApi.getInstance(getActivity()).OrderConfirm(entityOrderInfo.order_sn, getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                showToast("确认收货成功");
                keyBack();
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
                orderCancel();
                break;
            case R.id.button_order_info_submit:
                if ("1".equals(entityOrderInfo.state)) {//状态为1 代表待付款
                    Log.d("banana", "待付款");
                    // For Alipay the subject is the first item's name, plus a suffix when there
                    // are several items, and the body lists every item name. Items "A" and "B"
                    // give subject "A等多件商品" and body "A  B  ". At least one item is required. The
                    // loading dialog stays up until payFail or OrderPayment's failure branch.
                    if (selectedPayWay == 0) {
                        ArrayList<EntityCommodity> entityCommodities = entityOrderInfo.entityCommodities;
                        String subject = entityCommodities.get(0).name;
                        String body = "";
                        for (int i = 0; i < entityCommodities.size(); i++) {
                            body += entityCommodities.get(i).name + "  ";
                        }
                        if (entityCommodities.size() > 1) {
                            subject += "等多件商品";
                        }
                        alipay.pay(subject, body, entityOrderInfo.total_price, entityOrderInfo.order_sn);//调用支付宝
                        showLoadingDialog();
                    } else if(selectedPayWay==2){
                        showLoadingDialog();
                        // Converts yuan to fen and rounds, so floating-point error cannot drop a
                        // cent. "12.34" gives 1234.0 and then 1234; "0.29" gives 28.999… and then
                        // 29.
                        double pr = Double.parseDouble(entityOrderInfo.total_price);
                        int price = (int) Math.round(pr * 100);
                        ArrayList<EntityCommodity> entityCommodities = entityOrderInfo.entityCommodities;
                        String body = "";
                        for (int i = 0; i < entityCommodities.size(); i++) {
                            body += entityCommodities.get(i).name + ",";
                        }
                        // The server answers with a UnionPay transaction number. An answer shorter
                        // than 20 characters is treated as a failure; otherwise the UnionPay
                        // payment screen is launched with it, and its result arrives in
                        // onActivityResult.
                        JApi.getInstance(getActivity()).unionpay(getTAG(), entityOrderInfo.order_sn, price + "", body, new OnResponse<String>() {
                            @Override
                            public void responseOk(String temp, int total) {
                                dismissLoadingDialog();
                                String tn = temp;
                                if (tn.length() < 20) {
                                    MyToast.showToast(getActivity(), "请稍后再试");
                                } else {
                                    UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, tn, "00");
                                }
                            }

                            @Override
                            public void responseFail(String msg) {
                                dismissLoadingDialog();
                                MyToast.showToast(getActivity(), "请稍后再试");
                            }
                        });
                    } else {
                        // Any selection other than 0 or 2 (that is, 1) pays through WeChat.
                        payWx();
                    }

                } else if ("3".equals(entityOrderInfo.state)) {
                    // Receipt is confirmed only after the user accepts the warning dialog.
                    toShowDialog();

                } else if ("5".equals(entityOrderInfo.state)) {
                    // The loading dialog is shown here and dismissed inside againBuy's callbacks.
                    showLoadingDialog();
                    againBuy();

                }
                break;
        }
    }

    /**
     * Asks the server to move the order back to pending payment. On success it updates the local
     * state and the UI to the state-1 layout without reloading, so the next submit tap takes the
     * payment branch. The submit area is already visible from the state-5 layout.
     */
    private void againBuy() {
        JApi.getInstance(getActivity()).wait_indent(getTAG(), entityOrderInfo.id, new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                dismissLoadingDialog();
                entityOrderInfo.state = "1";
                button_submit.setText("确认付款");
                TitleView().setRight("取消订单");
                textView_status.setText("待付款");
                textView_status.setTextColor(getResources().getColor(stateColor[1]));
                select_pay_way.setVisibility(View.VISIBLE);
            }

            @Override
            public void responseFail(String msg) {
                dismissLoadingDialog();
                MyToast.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * Defaults to 0, so Alipay is used if the user never taps a payment row.
     */
    int selectedPayWay = 0;

    /**
     * Builds one row per item. Every row carries the same order date, formatted by Utils.getDate,
     * the price prefixed with ￥, and the image file name appended to a fixed base URL. An empty
     * item list gives an empty list.
     */
    private List<Map<String, Object>> getData(ArrayList<EntityCommodity> entityCommodities, String date) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < entityCommodities.size(); i++) {
            EntityCommodity entityCommodity = entityCommodities.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("date", Utils.getDate(date));
            map.put("name", entityCommodity.name);
            map.put("price", "￥" + entityCommodity.price);
            map.put("imgUrl", "http://shop.example/images/" + entityCommodity.img);
            list.add(map);
        }
        return list;
    }

    @Override
    public void payOk() {
        OrderPayment(entityOrderInfo.order_sn, entityOrderInfo.total_price, "支付宝");
    }

    @Override
    public void payFail(String code, String msg) {
        dismissLoadingDialog();
        showToast(msg);
        JApi.getInstance(getActivity()).pay_failure(getTAG(), entityOrderInfo.order_sn, "支付宝", new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {

            }

            @Override
            public void responseFail(String msg) {

            }
        });
    }

    //确认收货dialog
    private void toShowDialog() {
        // Reuses a generic two-button dialog layout, replacing the confirm text and the message.
        // Cancel only closes it; confirm closes it and then calls orderConfirm.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_go_out, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.tramsparamentwindow);
        TextView no_out = (TextView) view.findViewById(R.id.dialog_out_cancel);
        TextView ok_out = (TextView) view.findViewById(R.id.dialog_out_sure);
        TextView dialog_alert_content = (TextView) view.findViewById(R.id.dialog_alert_content);
        ok_out.setText("确认收货");
        dialog_alert_content.setText("亲，收到货后再点击“确认收货”\n否则可能钱货两空");
        no_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                orderConfirm();
            }
        });
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setWindowAnimations(R.style.main_munu_animation);
        dialog.setCanceledOnTouchOutside(true);//点击dialog外 对话框消失
        dialog.show();

    }

    private void payWx() {//微信支付
        ActivityOrderCreate.sn = entityOrderInfo.order_sn;//WXPayEntryActivity 按这两个值上报结果
        ActivityOrderCreate.price = Double.parseDouble(entityOrderInfo.total_price);
        // The API object is created fresh on each WeChat payment and must exist before the task
        // starts, because the task's onPostExecute calls genPayReq, which sends through msgApi.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        new GetPrepayIdTask().execute();//向微信请求预支付订单    并获取返回的结果
    }
    /**
     * 生成支付请求并调起微信支付
     */

    public void genPayReq() {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_MCH_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        sb.append("sign\n" + req.sign + "\n\n");

        Log.e("banana", signParams.toString());

        msgApi.sendReq(req);
    }

    /**
     * 生成签名参数
     */

    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();
        try {
            String nonceStr = genNonceStr();
            xml.append("</xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            ArrayList<EntityCommodity> entityCommodities = entityOrderInfo.entityCommodities;
            String body = "";
            for (int i = 0; i < entityCommodities.size(); i++) {
                body += entityCommodities.get(i).name + "  ";
            }
            packageParams.add(new BasicNameValuePair("body", body));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", "http://www.baidu.com"));
            packageParams.add(new BasicNameValuePair("out_trade_no", entityOrderInfo.order_sn));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", Utils.getLocalIpAddress()));
            //订单的总价格
            double pr = Double.parseDouble(entityOrderInfo.total_price);
            // Fee in fen, rounded: a total of "99.9" gives 9990.
            int price = (int) Math.round(pr * 100);
            Log.e("banana", "价格 = " + price);
            packageParams.add(new BasicNameValuePair("total_fee", price + ""));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));


            String xmlstring = toXml(packageParams);

            // Turns the UTF-8 bytes into a string of one char per byte, so that writing it back
            // out as ISO-8859-1 reproduces the exact UTF-8 bytes of Chinese item names.
            return new String(xmlstring.getBytes("UTF-8"), "ISO-8859-1");

        } catch (Exception e) {
            Log.e("banana", "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

    }

    /**
     * 生成xml
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");

            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");

        Log.e("orion", sb.toString());
        return sb.toString();
    }

    /**
     * Flattens the response into a map from child element name to its text, skipping the root
     * "xml". nextText consumes up to the closing tag, and repeated names keep the last value. A
     * parse error returns null, which onPostExecute treats as a failed request.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if (!"xml".equals(nodeName)) {
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
            Log.e("orion", e.toString());
        }
        return null;

    }

    /**
     * Random integer 0–9999 as text, digested by the MD5 helper, so at most 10000 distinct nonces
     * are possible.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Unix time in whole seconds.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    private String genOutTradNo() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Joins the pairs as name=value&, in the given order, then appends key= and the API key, takes
     * the MD5 digest and upper-cases it. a=1, b=2 and key K sign "a=1&b=2&key=K". Callers must
     * pass the pairs already sorted by name.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", packageSign);
        return packageSign;
    }

    /**
     * Same scheme as genPackageSign, but it also records the signed text in sb.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * 向微信统一下单接口获取prepay_id
     */

    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the UI thread after doInBackground. A null result means no answer or an
         * unparsable one, and only shows a toast; otherwise the map is stored and genPayReq
         * launches the payment.
         */
        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (result == null) {//统一下单无应答或应答无法解析
                showToast("请稍后再试");
                return;
            }
            sb.append("prepay_id=" + result.get("prepay_id") + "\n\n");
            Log.w("banana", sb.toString());
            resultunifiedorder = result;
            genPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs off the main thread: it builds the XML, posts it to the unified-order endpoint, and
         * returns null when no bytes come back. The response bytes are decoded with the platform
         * default charset before parsing.
         */
        @Override
        protected Map<String, String> doInBackground(Void... params) {

            String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
            String entity = genProductArgs();

            Log.e("banana", "entity=" + entity);

            byte[] buf = Util.httpPost(url, entity);
            if (buf == null) {
                return null;
            }
            String content = new String(buf);
            Log.e("banana", "content=" + content);
            return decodeXml(content);
        }

    }

    /**
     * Records a successful payment on the server with its method label; Alipay and UnionPay
     * successes both go through here. On success it refreshes the order list, if its fragment is
     * attached, and leaves the screen; on failure it dismisses the loading dialog and shows the
     * message.
     */
    private void OrderPayment(String order_sn,String total_price,String payType) {
        JApi.getInstance(getActivity()).OrderPayment(order_sn,total_price,payType, getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                if (FragmentUCenterOrderD.instance != null && FragmentUCenterOrderD.instance.isAdded()) FragmentUCenterOrderD.instance.loadData();//用户中心的订单页建过才刷新
                showToast("支付成功！");
                keyBack();
            }

            @Override
            public void responseFail(String msg) {
                Log.d(getTAG(), msg);
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    //银联支付结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // requestCode is not checked, so any returned intent carrying pay_result is handled as a
        // UnionPay result. A null intent returns with no message.
        Log.d("banana", "onActivityResult");
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return;
        }
        String msg = "";
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        // "success" records the payment. "fail" and "cancel" each report a failure to the server,
        // ignoring the outcome, and set a toast message. Any other value shows nothing.
        if (str.equalsIgnoreCase("success")) {
            OrderPayment(entityOrderInfo.order_sn, entityOrderInfo.total_price, "银联支付");
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            JApi.getInstance(getActivity()).pay_failure(getTAG(), entityOrderInfo.order_sn, "银联支付", new OnResponse<String>() {
                @Override
                public void responseOk(String temp, int total) {

                }

                @Override
                public void responseFail(String msg) {

                }
            });

        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "取消了支付";
            JApi.getInstance(getActivity()).pay_failure(getTAG(), entityOrderInfo.order_sn, "银联支付", new OnResponse<String>() {
                @Override
                public void responseOk(String temp, int total) {

                }

                @Override
                public void responseFail(String msg) {

                }
            });
        }
        if (!msg.equals("")) {
            MyToast.showToast(getActivity(), msg);
        }
    }
}
