/*
 * Holds a client's id, name and remark. The id and name go to IdNameItem's constructor and are
 * also kept here, so the setters change only this class's copies.
 */
package com.elvator.accounting.bean;

import com.elvator.common.IdNameItem;

public class ClientItem extends IdNameItem {

	private int id;

	private String client_name;

	private String remark;

	public ClientItem(int id, String client_name, String remark) {
		super(id, client_name);
		this.id = id;
		this.client_name = client_name;
		this.remark = remark;
	}

	public String getClient_name() {
		return client_name;
	}

	public int getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
