/*
 * Liked product for the cart screen: text fields start empty, both prices are doubles, and image
 * size starts at 0.
 */
package com.dormetec.entity;

/**
 * 購物車喜歡
 */
public class ShopLike extends EntityBase {

	public String id;

	public String name;

	public String img;

	public double current_price;

	public double original_price;

	public int width; // 图片宽高

	public int height;

	public ShopLike() {
		this.id = "";
		this.name = "";
		this.img = "";
		this.current_price = 0.0;
		this.original_price = 0.0;
		this.width = 0;
		this.height = 0;
	}

}
