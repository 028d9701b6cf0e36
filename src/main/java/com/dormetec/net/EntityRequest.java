/*
 * Carries the outcome of one background POST from JAsyncPost.doInBackground to onPostExecute:
 * either the response body or the exception that stopped the request.
 */
package com.dormetec.net;

/**
 * 当前请求是真实的请求，用来封装内嵌的httpresponse 
 */
public class EntityRequest {
	/**
	 * Starts true, so a result counts as a failure unless setFail(false) is called after a 200
	 * reply.
	 */
	private boolean isFail = true; //这里是请求是否请求成功
	private Exception exception = null; //请求失败时的异常
	private String json = "";
	public boolean isFail() {
		return isFail;
	}
	public void setFail(boolean isFail) {
		this.isFail = isFail;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public Exception getException() {
		return exception;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
}
