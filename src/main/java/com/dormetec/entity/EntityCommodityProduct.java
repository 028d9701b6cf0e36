/*
 * Product summary whose fields, including current_price and price, are all Strings that start
 * empty.
 */
package com.dormetec.entity;

/**
 * 
 * 商品信息
 */
public class EntityCommodityProduct extends EntityBase {

	public String id;

	public String name;

	public String img;

	public String current_price;

	public String info;

	public String price;

	public EntityCommodityProduct() {
		this.id = "";
		this.name = "";
		this.img = "";
		this.current_price = "";
		this.info = "";
		this.price = "";
	}

}
