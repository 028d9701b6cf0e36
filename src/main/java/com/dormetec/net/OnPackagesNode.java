package com.dormetec.net;

import org.json.JSONException;

/**
 * 自动解析的节点回调
 */
public interface OnPackagesNode {
	
	/**
	 * @return 是否重载了
	 * @param key
	 * @param value
	 * @param bean
	 */
	public boolean node(String key, Object value, Object bean) throws JSONException;
}
