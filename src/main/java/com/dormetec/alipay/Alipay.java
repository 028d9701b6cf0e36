/*
 * Builds an order string from fixed merchant constants and the call arguments, then runs the SDK
 * PayTask on a new thread because its pay call blocks. getValue parses resultStatus and memo from
 * the reply, and the callback is posted to the UI thread. Only status "9000" calls payOk; any
 * other status, including an empty one from a null reply, goes to payFail with the memo.
 */
package com.dormetec.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：拼接订单信息，在子线程调用支付宝SDK，结果回到UI线程
 */
public class Alipay {

    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    // 商户收款账号
    public static final String SELLER = "YOUR_ALIPAY_SELLER";
    // 服务器异步通知地址
    public static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

    private Activity activity;
    private OnPayResult onPayResult;

    public Alipay(Activity activity, OnPayResult onPayResult) {
        this.activity = activity;
        this.onPayResult = onPayResult;
    }

    /**
     * 调用支付宝支付
     * @param subject  商品名称
     * @param body     商品详情
     * @param price    金额（元）
     * @param order_sn 订单号
     */
    public void pay(String subject, String body, String price, String order_sn) {
        // The order string is built on the calling thread; only the blocking SDK call runs on the
        // worker.
        final String orderInfo = getOrderInfo(subject, body, price, order_sn);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The PayTask is created on the worker thread and holds the activity for the
                // duration of the call.
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo);
                Log.d("banana", "alipay result = " + result);
                final String resultStatus = getValue(result, "resultStatus");
                final String memo = getValue(result, "memo");
                // The callbacks run on the UI thread, so listeners can touch views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(resultStatus)) {
                            onPayResult.payOk();
                        } else {
                            onPayResult.payFail(resultStatus, memo);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 订单信息
     */
    private String getOrderInfo(String subject, String body, String price, String order_sn) {
        // Fields are key="value" pairs joined by "&". The price is sent exactly as given, for
        // example "59.7".
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=" + "\"" + order_sn + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    /**
     * 从 resultStatus={9000};memo={...};result={...} 中取值
     */
    private String getValue(String result, String key) {
        // A null reply yields "", which payFail then receives as both code and memo.
        if (result == null) {
            return "";
        }
        // Example: "resultStatus={9000};memo={};result={...}" with key "resultStatus" matches
        // "resultStatus={9000}", and the braces are stripped to give "9000". A missing key returns
        // "".
        String[] parts = result.split(";");
        for (String part : parts) {
            if (part.startsWith(key + "=")) {
                String value = part.substring(key.length() + 1);
                // Each brace is stripped independently, so a value with only one brace still loses
                // it.
                if (value.startsWith("{")) {
                    value = value.substring(1);
                }
                if (value.endsWith("}")) {
                    value = value.substring(0, value.length() - 1);
                }
                return value;
            }
        }
        return "";
    }
}
