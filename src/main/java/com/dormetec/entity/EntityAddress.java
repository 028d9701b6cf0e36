/*
 * Address-book entry tied to a user through uid; all seven String fields start as empty strings.
 */
package com.dormetec.entity;

/**
 * 
 * 发货地址簿
 */
public class EntityAddress extends EntityBase {

	public String id;

	public String uid;

	public String name;

	public String phone;

	public String area;

	public String address;

	public String postcode;

	public EntityAddress() {
		this.id = "";
		this.uid = "";
		this.name = "";
		this.phone = "";
		this.area = "";
		this.address = "";
		this.postcode = "";
	}
}
