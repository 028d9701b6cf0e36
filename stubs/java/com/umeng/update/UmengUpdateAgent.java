// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent: no update check is made, the call is only logged.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.d("UmengStandIn", "update " + context);
	}
}
