package com.dormetec.net;

/**
 * 异步请求回调
 */
public interface OnResponse<T> {
	/**
	 * 请求返回正常
	 * @param bean
	 * @param total
	 */
	public void responseOk(T bean,int total);
	
	/**
	 * 请求返回失败
	 * @param msg
	 */
	public void responseFail(String msg);
}
