// Stand-in for the Umeng share SDK's com.umeng.socialize.utils.Log: passes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
}
