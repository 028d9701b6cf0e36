/*
 * Order summary: identifiers, date, state text and its EntityCommodity lines, with a SlideView
 * reference kept next to the data.
 */
package com.dormetec.entity;

import com.dormetec.fragment.SlideView;

import java.util.ArrayList;

/**
 * 
 * 订单
 */
public class EntityOrder extends EntityBase {

	// 编号
	public String id;

	public String order_sn;

	public String dateline;

	public String state_describe;

	public String state;

	public SlideView slideView;// 滑动效果选择器

	public ArrayList<EntityCommodity> entityCommodities;

	public EntityOrder() {
		this.id = "";
		this.order_sn = "";
		this.dateline = "";
		this.state_describe = "";
		// state starts at "1" while the other strings start empty; slideView stays null until it
		// is assigned.
		this.state = "1";
		this.entityCommodities = new ArrayList<>();
	}

	@Override
	public String toString() {
		return "EntityOrder [id=" + id + ", order_sn=" + order_sn
				+ ", dateline=" + dateline + ", state_describe="
				+ state_describe + ", state=" + state + ", slideView="
				+ slideView + ", entityCommodities=" + entityCommodities + "]";
	}
	
	

}
