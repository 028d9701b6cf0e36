// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: a billing stand-in, no WeChat app
// and no money. sendReq(PayReq) does what WeChat does after a payment: it starts the app's
// <package>.wxapi.WXPayEntryActivity with a pay response (type 5). The response is "user cancelled"
// (errCode -2, unpaid) unless a test sets payResultForTests = 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** errCode of the pay response; only test code sets it (0 = paid). */
	public static int payResultForTests = -2;

	private static final String TAG = "WXStandIn";
	private static final String EXTRA_TYPE = "_wxapi_baseresp_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				Log.d(TAG, "registerApp " + appId);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.d(TAG, "sendReq type=" + req.getType());
				if (req.getType() != 5) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, 5);
				intent.putExtra(EXTRA_ERR_CODE, payResultForTests);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
