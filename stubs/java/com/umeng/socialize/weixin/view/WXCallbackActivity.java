// Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (WeChat share
// callback screen): there is no WeChat here, so it only logs the intent it was started with and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("UmengStandIn", "WXCallbackActivity " + getIntent());
		finish();
	}
}
