/*
 * Copies each top-level value of a JSON object onto the public field of the same name in a target
 * object, using reflection. For every key, the OnPackagesNode callback gets the first chance to
 * handle it, and reflection runs only when the callback is absent or returns false. A failure on
 * one field is printed and that key is skipped, so the other keys are still copied. A
 * JSONException or IllegalArgumentException from the outer loop ends the pass and is reported
 * through OnResponse.responseFail.
 */
package com.dormetec.net;

import android.util.Log;

import com.dormetec.activity.ActivityRecommentInfo;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动将json解析成bean
 */
public class AutoPackages {
	/**
	 * Receives the message when a pass ends early; catchException calls it without a null check,
	 * so it must be set whenever such an exception can occur.
	 */
	public OnResponse<?> onResponse;
	/**
	 * May be null; then every key goes straight to reflection.
	 */
	public OnPackagesNode onPackagesNode;
	
	/**
	 * 自动将json解析成bean
	 * @param onResponse pakage异常回调
	 * @param onPackagesNode 节点映射
	 */
	public AutoPackages(OnResponse<?> onResponse, OnPackagesNode onPackagesNode) {
		super();
		this.onResponse = onResponse; //用于回调pakage异常
		this.onPackagesNode = onPackagesNode; //节点映射回调
	}

	/**
	 * 将json中的node节点值赋值到 对象中
	 * @param json
	 * @param obj 实例对象
	 */
	public void packages(JSONObject json,Object obj) {
		try {
			Iterator<String> itr = json.keys();
			while (itr.hasNext()) {
				String key = null;
				try {
					key = itr.next(); //获取节点名
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(ActivityRecommentInfo.currentPage == 1){
					Log.v("","");
				}
				
				// get returns the value as org.json stores it, for example an Integer, a String or
				// a nested JSONObject, with no conversion to the field's type.
				Object o = json.get(key); //取节点值
				boolean handled = false;
				//先判断是否进行重载
				if(onPackagesNode != null)
					handled = onPackagesNode.node(key, o, obj); //开启了重载
				// A true result means the callback took this key, and reflection is skipped for
				// it.
				if(!handled){ //没有重载的进行自动pakages
					try {
						//设置obj经过了映射的node值（当对象的变量和返回的json一致时案列）
						Field field = null; //获取实体中的变量
						// getField finds only public fields, declared or inherited; a key with no
						// such field throws NoSuchFieldException, which the catch below prints
						// before the loop goes on to the next key.
						field = obj.getClass().getField(key);
						field.setAccessible(true);
						try {
							field.set(obj, o);
						} catch (Exception e1) {
							e1.printStackTrace();
							try {
								// Retry for a value whose type does not fit the field: JSON 12
								// arrives as an Integer that cannot be set on a double field, so
								// "12" is parsed to 12.0; if this also fails, the catch below
								// skips the key.
								field.set(obj, Double.valueOf(o.toString())); //直接把int转成double
							} catch (IllegalAccessException e2) {
								e2.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			catchException(e);
		} catch (IllegalArgumentException e) {
			catchException(e);
		}
	}
	private void catchException(Exception e) {
		e.printStackTrace();
		// Fields set before the failure keep their values.
		onResponse.responseFail(e.getMessage());
	}
	
}
