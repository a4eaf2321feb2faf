/*
 * Serializable bean describing a channel: id, logo, name, header strings, online user count and
 * user ids. Getters return the stored arrays themselves.
 */
package com.letv.comm.video.biz.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

public class ChannelInfo implements Serializable {

	private String channelId;
	private String logo;
	private String name;
	private String[] headers;
	private int onlineUserCount;
	private long[] uids;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public long[] getUids() {
		return uids;
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOnlineUserCount() {
		return onlineUserCount;
	}
	
	/**
	 * Counts of 20 or more are returned as stored. Smaller counts are replaced by nextInt(15) + 5,
	 * so a value from 5 to 19 that changes on each call. For example, a stored 7 may show as 12,
	 * while 25 shows as 25.
	 */
	public int getOnlineUserGoodShowCount(){
		return onlineUserCount < 20? new Random().nextInt(15) + 5: onlineUserCount;
	}

	public void setOnlineUserCount(int onlineUserCount) {
		this.onlineUserCount = onlineUserCount;
	}

	public void setUids(long[] uids) {
		this.uids = uids;
	}

	/**
	 * Leaves out channelId and headers; the uids array is printed element by element.
	 */
	@Override
	public String toString() {
		return "ChannelInfo [logo=" + logo + ", name=" + name
				+ ", onlineUserCount=" + onlineUserCount + ", uids="
				+ Arrays.toString(uids) + "]";
	}

}
