package com.dormetec.net;

import org.json.JSONException;

/**
 * 自动解析的节点回调
 */
public interface OnPackagesNode {
	
	/**
	 * @return 是否重载了
	 * @prama attr
	 * @prama obj
	 * @prama beans
	 */
	public boolean node(String attr, Object obj, Object beans) throws JSONException;
}
