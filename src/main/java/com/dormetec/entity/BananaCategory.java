/*
 * First-level category made of four String fields that start empty; toString prints each of them
 * for logging.
 */
package com.dormetec.entity;

/**
 * 	一级分类
 */
public class BananaCategory extends EntityBase{
	
	public String cid;
	
	public String cname;
	
	public String is_i;
	
	public String icon;
	
	public BananaCategory() {
		this.cid = "";
		this.cname = "";
		this.is_i = "";
		this.icon = "";
	}
	

	@Override
	public String toString() {
		return "BananaCategory [cid=" + cid + ", cname=" + cname + ", is_i="
				+ is_i + ", icon=" + icon + "]";
	}

}
