/*
 * Product entry within a brand; every field is a String that starts empty.
 */
package com.dormetec.entity;

/**
 * 品牌--商品
 */
public class BananaBrandCommodity extends EntityBase {

	public String id;

	public String name;

	public String img;

	public String current_price;

	public BananaBrandCommodity() {
		this.id = "";
		this.name = "";
		this.img = "";
		this.current_price = "";
	}

}
