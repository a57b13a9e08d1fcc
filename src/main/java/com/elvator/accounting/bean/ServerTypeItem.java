/*
 * Holds a service type's id, name, payment and remark. The full constructor passes the id and name
 * to IdNameItem and also keeps its own copies, so the setters here change only this class's
 * fields.
 */
package com.elvator.accounting.bean;

import com.elvator.common.IdNameItem;

public class ServerTypeItem extends IdNameItem {

	private int id;

	private String type_name;

	private float payment;

	private String remark;

	/**
	 * Calls IdNameItem's no-argument constructor implicitly. The fields stay at 0 or null until
	 * the setters are called.
	 */
	public ServerTypeItem() {

	}

	public ServerTypeItem(int id, String type_name, float payment, String remark) {
		super(id, type_name);
		this.id = id;
		this.type_name = type_name;
		this.payment = payment;
		this.remark = remark;
	}

	public int getId() {
		return id;
	}

	public float getPayment() {
		return payment;
	}

	public String getRemark() {
		return remark;
	}

	public String getType_name() {
		return type_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPayment(float payment) {
		this.payment = payment;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
