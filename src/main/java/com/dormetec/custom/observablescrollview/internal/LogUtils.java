/*
 * Forwards verbose messages to Android Log only while the public enabled flag is true.
 */
package com.dormetec.custom.observablescrollview.internal;

import android.util.Log;

public class LogUtils {

	public static boolean enabled = true;

	public static void v(String tag, String message){
		if (enabled) {

			Log.v(tag, message);
		}
	}
}
