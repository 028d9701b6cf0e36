/*
 * Product line used in lists, carts and orders: descriptive text, a numeric current_price, a
 * quantity c, image size and a selection flag.
 */
package com.dormetec.entity;

/**
 * 
 * 商品信息
 */
public class EntityCommodity extends EntityBase {

	public String id;

	public String title;

	public String s_dateline;

	public String intro;

	public String s_num;

	public String collect_num;

	public String create_time;

	public String author;

	public String name;

	public String sales;

	public String img;

	public String price;

	public String original_price;

	public String info;

	public String full;

	public String subtract;

	/**
	 * The constructor does not set this, so it starts at 0.0, while price and original_price are
	 * kept as text.
	 */
	public double current_price;

	public int c;// 数量

	public int width; // 图片宽高

	public int height;

	public boolean isChoose;// 是否选中

	public EntityCommodity() {
		this.id = "";
		this.title = "";
		this.intro = "";
		this.s_dateline = "";
		this.s_num = "";
		this.collect_num = "";
		this.create_time = "";
		this.author = "";
		this.name = "";
		this.sales = "";
		this.img = "";
		this.price = "";
		this.original_price = "";
		this.info = "";
		this.full = "";
		this.subtract = "";
		// Quantity starts at 1, not 0, so a newly built item counts as one unit.
		c = 1;
		this.width = 0;
		this.height = 0;
		this.isChoose = false;
	}

	@Override
	public String toString() {
		return "EntityCommodity [id=" + id + ", title=" + title + ", intro="
				+ intro + ", collect_num=" + collect_num + ", create_time="
				+ create_time + ", author=" + author + ", name=" + name
				+ ", img=" + img + ", current_price=" + current_price
				+ ", info=" + info + ", price=" + price + ", c=" + c
				+ ", width=" + width + ", height=" + height + ", isChoose="
				+ isChoose + "]";
	}

}
