// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: a billing stand-in, no Alipay and no money.
// pay() answers at once "user cancelled" (resultStatus 6001, unpaid), unless a test sets
// resultStatusForTests = "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	/** resultStatus answered by pay(); only test code changes it ("9000" = paid). */
	public static String resultStatusForTests = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Log.d("AlipayStandIn", "pay " + orderInfo);
		String memo = "6001".equals(resultStatusForTests) ? "用户取消" : "";
		return "resultStatus={" + resultStatusForTests + "};memo={" + memo + "};result={}";
	}
}
