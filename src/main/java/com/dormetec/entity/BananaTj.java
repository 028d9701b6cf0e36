/*
 * Recommended product: text fields start empty, width and height at 0; prices and the
 * full/subtract values are strings, not numbers.
 */
package com.dormetec.entity;

/**
 * 推荐商品
 */
public class BananaTj extends EntityBase{
	
	public String id;
	
	public String name;
	
	public String img;
	
	public String current_price;
	
	public String original_price;
	
	public int width;
	
	public int height;
	
	public String full;
	
	public String subtract;
	
	public BananaTj() {
		this.id = "";
		this.name = "";
		this.img = "";
		this.current_price = "";
		this.original_price = "";
		this.width = 0;
		this.height = 0;
		this.full = "";
		this.subtract = "";
	}

}
