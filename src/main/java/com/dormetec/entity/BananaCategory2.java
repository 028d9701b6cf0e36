/*
 * Second-level category with BananaCategory's four fields plus a list two of BananaCategory
 * entries; toString prints that list through each entry's toString.
 */
package com.dormetec.entity;

import java.util.ArrayList;

/**
 * 二级分类
 */
public class BananaCategory2 extends EntityBase {

	public String cid;

	public String cname;

	public String is_i;

	public String icon;

	public ArrayList<BananaCategory> two;

	public BananaCategory2() {
		this.cid = "";
		this.cname = "";
		this.is_i = "";
		this.icon = "";
		this.two = new ArrayList<>();
	}

	@Override
	public String toString() {
		return "BananaCategory2 [cid=" + cid + ", cname=" + cname + ", is_i="
				+ is_i + ", icon=" + icon + ", two=" + two + "]";
	}
}
