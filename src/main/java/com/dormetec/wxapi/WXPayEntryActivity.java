/*
 * Receives WeChat pay results. initView creates the API object and hands it the launching intent,
 * and onNewIntent hands any later intent to the same object, which calls back onResp. For a pay
 * response, success reports the order as paid through JApi and opens the main screen. Any other
 * error code shows a failure toast and reports the failure instead. The order number and price are
 * read from static fields of ActivityOrderCreate, so they must be set before payment starts.
 */
package com.dormetec.wxapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dormetec.R;
import com.dormetec.activity.ActivityBase;
import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityOrderCreate;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.wxpay.Constants;

public class WXPayEntryActivity extends ActivityBase implements IWXAPIEventHandler {

    private static final String TAG = "banana";

    private IWXAPI api;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_result);
        Log.w(TAG,"onPayFinish,WXPayEntryActivity+oncreate");
        // onNewIntent uses the api assigned here, so initView must have run before it.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one rather than the
		// launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.w(TAG,"onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {

            if (resp.errCode == 0) {
                OrderPayment(ActivityOrderCreate.sn, ActivityOrderCreate.price + "");
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
                finish();

            } else {
                showToast("支付失败");
                //此处调用支付失败API
                JApi.getInstance(getActivity()).pay_failure(getTAG(), ActivityOrderCreate.sn, "微信支付", new OnResponse<String>() {
                    @Override
                    public void responseOk(String temp, int total) {

                    }

                    @Override
                    public void responseFail(String msg) {

                    }
                });
                // Unlike the success branch, no main-screen intent is started before finishing.
                finish();
            }
        }
	}

    /**
     * 订单支付
     * @param order_sn 订单号
     * @param total_price 支付金额
     */
    private void OrderPayment(String order_sn, String total_price) {
        JApi.getInstance(getActivity()).OrderPayment(order_sn, total_price, "微信支付", getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String temp, int total) {
                showToast("支付成功");
            }

            @Override
            public void responseFail(String msg) {
                Log.d(getTAG(), msg);
                showToast(msg);
            }
        });
    }
}
