/*
 * Brand-wall tile: id, name and icon text plus an image width and height that start at 0.
 */
package com.dormetec.entity;

/**
 * 	品牌墙
 */
public class BananaPp extends EntityBase{
	
	public String id;
	
	public String name;
	
	public String icon;
	
	public int width;
	
	public int height;
	
	public BananaPp() {
		this.id = "";
		this.name = "";
		this.icon = "";
		this.width = 0;
		this.height = 0;
	}

}
