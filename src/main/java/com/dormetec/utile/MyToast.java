/*
 * Shows a message as a short-duration Android toast for the given context.
 */
package com.dormetec.utile;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class MyToast {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
