/*
 * xUtils entity for stb_operator that ties a device id to an sp id, a subtype and an sp name. It
 * has only setters, so values are set field by field, and apart from toString nothing here reads
 * them back.
 */
package com.hzy.tvmao.model.database.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "stb_operator")
public class StbOperator {

	/**
	 * id has no setter, so new objects keep 0 here.
	 */
	@Id(column = "id")
	private int id;
	
	@Column(column = "deviceid")
	private int deviceId;

	@Column(column = "spid")
	private int spId;
	
	@Column(column = "subtype")
	private int subtype;

	@Column(column = "spname")
	private String spName;

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setSpId(int spId) {
		this.spId = spId;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}
	
	public void setSpName(String spName) {
		this.spName = spName;
	}

	@Override
	public String toString() {
		return "StbOperator [id=" + id + ", deviceid=" + deviceId + ", spid="
				+ spId + ", subtype=" + subtype + ", spname=" + spName + "]";
	}

}
