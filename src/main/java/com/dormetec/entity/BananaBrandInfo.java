/*
 * Brand record with text details, a product count and a list of BananaBrandCommodity items;
 * strings and the list start empty, and commodity_num starts at 0.
 */
package com.dormetec.entity;

import java.util.ArrayList;

/**
 * 品牌
 */
public class BananaBrandInfo extends EntityBase {

	public String id;

	public String name;

	public String icon;

	public String intro;

	public String in_dateline;

	public String up_dateline;

	public int commodity_num;

	public ArrayList<BananaBrandCommodity> commodities;

	public BananaBrandInfo() {
		this.id = "";
		this.name = "";
		this.icon = "";
		this.intro = "";
		this.in_dateline = "";
		this.up_dateline = "";
		this.commodities = new ArrayList<>();
	}

}
