package com.dormetec.utile;

import android.util.Base64;

/**
 * Base64 解码（服务器以 Base64 发送文章 HTML）
 */
public class Base64Utils {

	/**
	 * 解码 Base64 字符串，返回原始字节；忽略其中的换行和空白
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
