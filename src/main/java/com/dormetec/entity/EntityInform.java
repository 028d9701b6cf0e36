/*
 * Carries one notification's fields as strings; the constructor sets each to an empty string, so a
 * new instance holds no nulls.
 */
package com.dormetec.entity;

/**
 * 消息通知（订单提交或状态变化时由服务器生成）
 */
public class EntityInform extends EntityBase {

	public String id;

	public String title;

	public String content;

	// 相关订单的id
	public String oid;

	public String create_time;

	public EntityInform() {
		this.id = "";
		this.title = "";
		this.content = "";
		this.oid = "";
		this.create_time = "";
	}
}
