/*
 * Plain holder for one channel's ids, icon address, name, irNumber and tid, all set together by
 * the constructor.
 */
package com.letv.android.remotecontrol.entity;

public class Channel{
	public int id;
	/**
	 * 频道cid
	 */
	public int cid;
	/**
	 * 频道图标地址
	 */
	public String iconUrl;
	public String cName;
	public int irNumber;
	/**
	 * 频道tid
	 */
	public String tid;
	
	public Channel(int id, int cid, String iconUrl, String cName,
			int irNumber, String tid) {
		super();
		this.id = id;
		this.cid = cid;
		this.iconUrl = iconUrl;
		this.cName = cName;
		this.irNumber = irNumber;
		this.tid = tid;
	}
	
}
