// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx: a billing stand-in, no bank and no money.
// startPayByJAR opens the pay screen (here the stand-in com.unionpay.uppay.PayActivity) for a result;
// the result reaches the caller's onActivityResult with the extra "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	private static final int REQUEST_PAY = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
