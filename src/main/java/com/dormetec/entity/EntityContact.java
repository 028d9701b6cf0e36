/*
 * Contact entry tied to a user by uid, holding a name and a phone; all fields start empty.
 */
package com.dormetec.entity;

/**
 * 
 * 收货/发货人联系簿
 */
public class EntityContact extends EntityBase {

	public String id;

	public String uid;

	public String name;

	public String phone;

	public EntityContact() {
		this.id = "";
		this.uid = "";
		this.name = "";
		this.phone = "";
	}

}
