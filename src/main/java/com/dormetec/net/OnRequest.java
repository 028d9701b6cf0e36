package com.dormetec.net;

import java.io.UnsupportedEncodingException;

/**
 * 异步请求中间操作，用来设置请求的body和reuqest回调回来的值
 */
public interface OnRequest {
	/**
	 * 进行http请求之前拼接body
	 */
	public MultiPackaging getMultipart()
			throws UnsupportedEncodingException;
	
	/**
	 * 请求返回正常
	 * @param json
	 */
	public void requestOk(String json);
}
