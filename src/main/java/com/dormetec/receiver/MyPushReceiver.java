/*
 * Handles JPush broadcasts. Registration IDs are ignored and custom messages are only logged. A
 * tapped notification opens the order screen when its extras JSON carries an "oid", and the main
 * screen otherwise. Every other action is logged as unhandled.
 */
package com.dormetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.w("debug", "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册ID无需处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { //点击发消息推送到此,不允许在此执行耗时操作
			Log.w("debug","收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { //点击通知推送到此
			Log.w("debug","点击打开了通知。附加内容是："+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String orderId = "";
			// If the extras have no "oid" or fail to parse, orderId stays empty and the main
			// screen opens instead of the order screen.
			try {
				JSONObject obj = new JSONObject(extras);
				try {
					// org.json getString also returns a non-string "oid", such as a number, as
					// text; only a missing key throws here.
					orderId = obj.getString("oid");
				} catch (Exception e) {
					orderId = "";
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(orderId.equals("")){
				Intent resultIntent = new Intent(context, ActivityMain.class);
				// A receiver's Context is not an Activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(resultIntent);
			}else{
				Intent resultIntent = new Intent(context, ActivityOrderInfo.class);
				resultIntent.putExtra("id", orderId);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(resultIntent);
			}
			
		} else {
			Log.d("debug", "Unhandled intent - " + intent.getAction());
		}
	}

}
