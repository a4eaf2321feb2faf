/*
 * xUtils entity for custom_remote_key that maps, per row, an id, a device id, and key position,
 * key and key name strings. CustomRemoteKeyDao deletes rows by its deviceid column.
 */
package com.hzy.tvmao.model.database.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "custom_remote_key")
public class CustomRemoteKey {

	@Id(column = "id")
	private int id;

	/**
	 * CustomRemoteKeyDao filters on the column name "deviceid", so renaming it here also requires
	 * changing that DAO's WhereBuilder.
	 */
	@Column(column = "deviceid")
	private int deviceId;

	@Column(column = "keyposition")
	private String keyPosition;

	@Column(column = "remotekey")
	private String remoteKey;

	@Column(column = "remotekeyname")
	private String remoteKeyName;

	@Override
	public String toString() {
		return "CustomRemoteKey [id=" + id + ", deviceid=" + deviceId
				+ ", keyposition=" + keyPosition + ", remotekey=" + remoteKey
				+ ", remotekeyname=" + remoteKeyName + "]";
	}

}
