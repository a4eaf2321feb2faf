/*
 * xUtils entity for ac_remotestate that maps an id, a device id and a state string.
 * AcRemoteStateDao builds it with the two-argument constructor and afterwards changes only its
 * state.
 */
package com.hzy.tvmao.model.database.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ac_remotestate")
public class AcRemoteState {

	@Id(column = "id")
	private int id;
	
	@Column(column = "deviceid")
	private int deviceId;

	@Column(column = "state")
	private String state;
	
	/**
	 * The no-argument constructor lets DbUtils instantiate objects for rows read from the table.
	 */
	public AcRemoteState() {}
	
	public AcRemoteState(int deviceId, String state) {
		this.deviceId = deviceId;
		this.state = state;
	}

	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	@Override
	public String toString() {
		return "ACRemoteState [id=" + id + ", deviceid=" + deviceId + ", state="
				+ state + "]";
	}
}
