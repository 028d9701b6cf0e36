// Stand-in for the UnionPay SDK's com.unionpay.uppay.PayActivity (the pay screen): a billing stand-in,
// no bank and no money. It returns at once with extra pay_result = "cancel" (unpaid), unless a test
// sets payResultForTests = "success" (or "fail").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {

	/** pay_result answered to the caller; only test code changes it ("success" = paid). */
	public static String payResultForTests = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("UPPayStandIn", "tn=" + getIntent().getStringExtra("tn") + " mode=" + getIntent().getStringExtra("mode")
				+ " -> " + payResultForTests);
		Intent data = new Intent();
		data.putExtra("pay_result", payResultForTests);
		setResult(RESULT_OK, data);
		finish();
	}
}
