/*
 * Holds one carousel entry's id, image, title and content as strings; the constructor sets each to
 * an empty string, so a fresh instance has no null fields.
 */
package com.dormetec.entity;

/**
 * 首页广告（轮播）
 * content：yes（广告页）、pro=ID（商品）、love=ID（LoveLove）、tj=ID（推荐）、pp=ID（品牌），或为空
 */
public class BananaTgw extends EntityBase {

	public String id;

	public String img;

	public String title;

	public String content;

	public BananaTgw() {
		this.id = "";
		this.img = "";
		this.title = "";
		this.content = "";
	}

	@Override
	public String toString() {
		return "BananaTgw [id=" + id + ", img=" + img + ", title=" + title
				+ ", content=" + content + "]";
	}
}
