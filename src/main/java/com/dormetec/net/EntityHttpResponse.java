/*
 * Pairs an HTTP status code with the response body text; the body starts as an empty string and
 * the code as zero.
 */
package com.dormetec.net;

/**
 * http请求的返回：状态码和返回的内容
 */
public class EntityHttpResponse {
	private int statusCode; // http状态码
	private String message = ""; // 返回的内容

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
