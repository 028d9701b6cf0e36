/*
 * Home-page payload of five lists, each created empty so callers can iterate without null checks.
 */
package com.dormetec.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 首页数据
 */
public class EntityBanana extends EntityBase {

	public ArrayList<BananaTgw> tgw;

	public ArrayList<BananaTj> tj;

	public ArrayList<BananaZh> zh;

	public ArrayList<BananaPp> pp;
	
	/**
	 * fastjson maps the JSON key class, a Java keyword, onto this field.
	 */
	@JSONField(name="class")
	public ArrayList<BananaCategory> mClass;
	
	
	public EntityBanana() {

		this.tgw = new ArrayList<>();
		this.tj = new ArrayList<>();
		this.zh = new ArrayList<>();
		this.pp = new ArrayList<>();
		this.mClass = new ArrayList<>();
	}
}
