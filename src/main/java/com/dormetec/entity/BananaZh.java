/*
 * Combination listing with the same fields as BananaTj in another order; strings start empty,
 * width and height at 0.
 */
package com.dormetec.entity;

/**
 * 	组合搭配
 */
public class BananaZh extends EntityBase{
	
	public String id;
	
	public String name;
	
	public String img;
	
	public String current_price;
	
	public String original_price;
	
	public String full;
	
	public String subtract;

	public int width;
	
	public int height;
	
	public BananaZh() {
		this.id = "";
		this.name = "";
		this.img = "";
		this.current_price = "";
		this.original_price = "";
		this.full = "";
		this.subtract = "";
		this.width = 0;
		this.height = 0;
		
	}
}
