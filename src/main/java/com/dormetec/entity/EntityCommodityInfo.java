/*
 * Full product-detail record: descriptive text, prices as doubles, image size, collect and like
 * flags, and a list of related EntityCommodity items. The constructor gives every field a non-null
 * starting value, so a newly built object holds no nulls.
 */
package com.dormetec.entity;

import java.util.ArrayList;

/**
 * 
 * 商品信息
 */
public class EntityCommodityInfo extends EntityBase {

	public String title;

	public String author;

	public String content;

	public String b_num;

	public String create_time;

	public String id;

	public String clazz;

	public String l_num;

	public String state;
	
	public String name;
	
	/**
	 * Prices here are doubles that start at 0.0, unlike the String prices in list entities such as
	 * EntityCommodityProduct.
	 */
	public double original_price;
	
	public double current_price;
	
	public String standard;
	
	public String sales;
	
	public String img;
	
	public String intro;
	
	public String introduce;
	
	public String r_dateline;
	
	public String s_dateline;
	
	public String collect;
	
	public String full;
	
	public String subtract;
	
	public int width;
	
	public int height;
	
	public int is_collect;       //是否收藏(0 未收藏 1收藏)
	
	public int is_like;       	 //是否喜欢(0 未喜欢 1 喜欢)
	

	/**
	 * Starts as an empty list; toString prints each element through EntityCommodity.toString.
	 */
	public ArrayList<EntityCommodity> entityCommodities;

	public EntityCommodityInfo() {
		this.title = "";
		this.author = "";
		this.content = "";
		this.b_num = "";
		this.create_time = "";
		this.id = "";
		this.clazz = "";
		this.l_num = "";
		this.state = "";
		this.name = "";
		this.original_price = 0.0;
		this.current_price = 0.0;
		this.standard = "";
		this.sales = "";
		this.img = "";
		this.intro = "";
		this.introduce ="";
		this.r_dateline = "";
		this.s_dateline = "";
		this.collect = "";
		this.full = "";
		this.subtract = "";
		this.width = 0;
		this.height = 0;
		this.is_collect = 0;
		this.is_like = 0;
		this.entityCommodities = new ArrayList<>();
	}

	@Override
	public String toString() {
		return "EntityCommodityInfo [title=" + title + ", author=" + author
				+ ", content=" + content + ", b_num=" + b_num
				+ ", create_time=" + create_time + ", id=" + id + ", clazz="
				+ clazz + ", l_num=" + l_num + ", state=" + state + ", name="
				+ name + ", original_price=" + original_price
				+ ", current_price=" + current_price + ", standard="
				+ standard + ", sales=" + sales + ", img=" + img + ", intro="
				+ intro + ", introduce=" + introduce + ", r_dateline="
				+ r_dateline + ", s_dateline=" + s_dateline + ", collect="
				+ collect + ", full=" + full + ", subtract=" + subtract
				+ ", width=" + width + ", height=" + height + ", is_collect="
				+ is_collect + ", is_like=" + is_like + ", entityCommodities="
				+ entityCommodities + "]";
	}

}
