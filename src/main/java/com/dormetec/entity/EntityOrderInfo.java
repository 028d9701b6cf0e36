/*
 * Online order record: totals, sending and courier details, two contact groups prefixed s_ and l_,
 * order number, state and the ordered EntityCommodity lines.
 */
package com.dormetec.entity;

import java.util.ArrayList;

/**
 * 线上订单
 */
public class EntityOrderInfo extends EntityBase {

	public String id;

	public String uid;

	/**
	 * The total price is kept as a String, so it must be parsed before any arithmetic.
	 */
	public String total_price;

	public String send;

	public String send_describe;

	public String expressage;

	public String expressage_num;

	/**
	 * The s_ group holds name, phone, area, address and postcode; the l_ group below holds only
	 * name and phone.
	 */
	public String s_name;

	public String s_phone;

	public String s_area;

	public String s_address;

	public String s_postcode;

	public String l_name;

	public String l_phone;

	public String m_dateline;

	public String order_sn;

	public String state;

	public String dateline;

	public String state_describe;

	public ArrayList<EntityCommodity> entityCommodities;

	/**
	 * Every String and the line list start empty, so a new object holds no nulls.
	 */
	public EntityOrderInfo() {
		this.id = "";
		this.uid = "";
		this.total_price = "";
		this.send = "";
		this.send_describe = "";
		this.expressage = "";
		this.expressage_num = "";
		this.s_name = "";
		this.s_phone = "";
		this.s_area = "";
		this.s_address = "";
		this.s_postcode = "";
		this.l_name = "";
		this.l_phone = "";
		this.m_dateline = "";
		this.order_sn = "";
		this.state = "";
		this.dateline = "";
		this.state_describe = "";
		this.entityCommodities = new ArrayList<>();
	}

	@Override
	public String toString() {
		return "EntityOrderInfo [id=" + id + ", uid=" + uid + ", total_price="
				+ total_price + ", send=" + send + ", send_describe="
				+ send_describe + ", expressage=" + expressage
				+ ", expressage_num=" + expressage_num + ", s_name=" + s_name
				+ ", s_phone=" + s_phone + ", s_area=" + s_area
				+ ", s_address=" + s_address + ", s_postcode=" + s_postcode
				+ ", l_name=" + l_name + ", l_phone=" + l_phone
				+ ", m_dateline=" + m_dateline + ", order_sn=" + order_sn
				+ ", state=" + state + ", dateline=" + dateline
				+ ", state_describe=" + state_describe + ", entityCommodities="
				+ entityCommodities + "]";
	}

}
