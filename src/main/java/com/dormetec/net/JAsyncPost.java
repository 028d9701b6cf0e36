/*
 * Sends a multipart POST on a background thread and passes the outcome to callbacks on the UI
 * thread. doInBackground asks OnRequest for the body and posts it to the URL given as the first
 * execute argument. It packs either the body text of a 200 reply or an exception into an
 * EntityRequest. onPostExecute then hands the text to OnRequest.requestOk or the exception message
 * to OnResponse.responseFail, unless the task was cancelled.
 */
package com.dormetec.net;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 异步提交body数据，不需要手动拼接
 */
public class JAsyncPost extends AsyncTask<String, Integer, EntityRequest> {
	private OnRequest onRequest;
	private OnResponse<?> onResponse;

	private String tag = "";

	/**
	 * 异步提交body数据，不需要手动拼接
	 */
	public JAsyncPost(OnResponse<?> onResponse, OnRequest onRequest) {
		super();
		this.onRequest = onRequest;
		this.onResponse = onResponse;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	protected EntityRequest doInBackground(String... params) {
		EntityRequest entityRequest = new EntityRequest();
		try {
			// An UnsupportedEncodingException from getMultipart is an IOException, so it lands in
			// the IOException catch below.
			MultiPackaging pack = onRequest.getMultipart();
			MultipartEntity reqEntity = pack.getMultipartEntity();
			if(reqEntity != null){
				EntityHttpResponse response = Post(params[0], reqEntity);
				// Any other status, such as 404 or 500, is a failure whose message is the response
				// body text.
				if(HttpStatus.SC_OK == response.getStatusCode()){
					entityRequest.setFail(false);
					entityRequest.setJson(response.getMessage());
				}else{
					entityRequest.setException(new Exception(response.getMessage()));
				}
			}else{
				// A null entity is treated as missing parameters, and no request is sent.
				entityRequest.setException(new Exception("请填写请求的参数"));
			}
		} catch (ParseException e) {
			entityRequest.setException(e);
		} catch (IOException e) {
			entityRequest.setException(e);
		}catch(IllegalArgumentException e){
			entityRequest.setException(e);
		}
		return entityRequest;
	}

	@Override
	protected void onPostExecute(EntityRequest result) {
		// Nothing is delivered while onRequest is null, failures included.
		if (onRequest != null && !this.isCancelled()) {
			if (result.isFail()) {
				// Every failure path in doInBackground sets an exception, so getException is
				// non-null here.
				onResponse.responseFail(result.getException().getMessage());
			} else {
				onRequest.requestOk(result.getJson());
			}
		}
	}
	/**
	 * post请求
	 * @param url
	 * @param reqEntity
	 * @throws ParseException
	 * @throws IOException
	 */
	private EntityHttpResponse Post(String url, MultipartEntity reqEntity)
			throws ParseException, IOException {
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(reqEntity);
		// A new client is created for each call, so requests share no connection state. Its
		// connections are shut down once the body is read.
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httppost);
		EntityHttpResponse httpResponse = new EntityHttpResponse();
		// With no charset in the response's Content-Type, EntityUtils.toString decodes the body as
		// ISO-8859-1.
		String result = EntityUtils.toString(response.getEntity());
		httpclient.getConnectionManager().shutdown();// 每次新建的client用完即关闭其连接
		
		httpResponse.setMessage(result);
		httpResponse.setStatusCode(response.getStatusLine().getStatusCode());
		
		return httpResponse;
	}

}
