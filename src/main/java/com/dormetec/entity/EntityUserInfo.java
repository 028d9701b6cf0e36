/*
 * User profile whose five public String fields are also the userinfo column names used by
 * DatabaseServer's reflective copy; all start empty.
 */
package com.dormetec.entity;

/**
 * 
 * 用户信息
 */
public class EntityUserInfo extends EntityBase {

	public String uid; // 用户代号
	
	public String phone_num; //手机号
	
	public String pwd; //密码
	
	public String nickname; //昵称
	
	public String reg_time; //注册时间

	public EntityUserInfo() {
		this.uid = "";
		this.phone_num = "";
		this.pwd = "";
		this.nickname = "";
		this.reg_time = "";
	}


}
