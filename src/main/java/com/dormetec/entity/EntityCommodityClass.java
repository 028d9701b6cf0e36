/*
 * Product category pair of cid and cname, both starting empty.
 */
package com.dormetec.entity;

/**
 * 
 * 商品分类信息
 */
public class EntityCommodityClass extends EntityBase {

	public String cid;

	public String cname;

	public EntityCommodityClass() {
		this.cid = "";
		this.cname = "";
	}

}
