/*
 * Builds a multipart/form-data request body one text field at a time. Each addText call appends a
 * UTF-8 plain-text part to a single MultipartEntity, and getMultipartEntity hands that same entity
 * out for sending.
 */
package com.dormetec.net;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 拼接请求的body（multipart/form-data，文本字段用UTF-8）
 */
public class MultiPackaging {
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", Charset.forName("UTF-8"));
	private MultipartEntity multipartEntity = new MultipartEntity();

	/**
	 * 添加一个文本字段，null按空字符串提交
	 * @param name 字段名
	 * @param value 字段值
	 */
	public MultiPackaging addText(String name, String value) {
		multipartEntity.addPart(name, new StringBody(value == null ? "" : value, TEXT_UTF8));
		return this;
	}

	public MultipartEntity getMultipartEntity() {
		return multipartEntity;
	}
}
