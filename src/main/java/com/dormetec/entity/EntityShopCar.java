/*
 * Shopping-cart line: product text, chosen spec, price, image size, selection flag and count.
 */
package com.dormetec.entity;

/**
 * 
 * 购物车
 */
public class EntityShopCar extends EntityBase {

	public String id;

	public String name;

	public String img;

	public String standard;

	public String standardSelect;

	public String full;

	public String subtract;
	
	/**
	 * The constructor leaves this boxed Double unset, so it stays null, and unboxing it before
	 * assignment throws NullPointerException.
	 */
	public Double current_price;

	public int width; // 图片宽高

	public int height;

	public boolean isChoose;// 是否选中

	public int count;

	public EntityShopCar() {
		this.id = "";
		this.name = "";
		this.img = "";
		this.standard = "";
		this.standardSelect = "无";
		this.full = "";
		this.subtract = "";
		this.width = 0;
		this.height = 0;
		this.isChoose = true;
		this.count = 1;
	}

}
