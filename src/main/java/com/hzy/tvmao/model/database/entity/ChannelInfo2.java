/*
 * Annotated entity for the lineup table, holding a channel's id, name, number, logo, hidden and hd
 * flags, country, type, fee, device and lineup ids, and the enc_num bytes. DbSchema has xUtils
 * create the table from these annotations, and upgradeTables adds fee, device_id and enc_num to
 * older tables with ALTER statements. Fields are public with initial values, so any field not
 * assigned keeps its default.
 */
package com.hzy.tvmao.model.database.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * @Description: 频道信息类
 */
@Table(name = "lineup")
public final class ChannelInfo2 implements Serializable {
	@Id(column = "_id")
	public int id = 0; // 自增加id

	@Column(column = "channel_id")
	public int channelId = 0; // 频道id

	@Column(column = "channel_name")
	public String channelName = ""; // 频道名

	@Column(column = "channel_num")
	public int channelNum = 0; // 频道号

	@Column(column = "logo")
	public String logo = ""; // 频道logo

	@Column(column = "hidden")
	public int hidden = 0; // 是否隐藏

	@Column(column = "hd")
	public short hd = 0; // 是否高清

	@Column(column = "country_id")
	public String countryId = ""; // 国家id

	@Column(column = "type")
	public short type = 0; // default 0

	@Column(column = "fee")
	public short fee = 0; // 付费标识

	@Column(column = "device_id")
	public int deviceId = 0;

	/**
	 * lineupId has no initializer and so starts at Java's default of 0.
	 */
	@Column(column = "lineup_id")
	public int lineupId;

	/**
	 * enc_num is held as raw bytes; toString prints the array reference, not its contents.
	 */
	@Column(column = "enc_num")
	public byte[] encNum;

	@Override
	public String toString() {
		return "ChannelInfo [" + "_id=" + id + ", channelId=" + channelId
				+ ", name=" + channelName + ", logo=" + logo + ", ishidden="
				+ hidden + ", num=" + channelNum + ", isHd=" + hd
				+ ", countryId=" + countryId + ", linupId=" + lineupId
				+ ", type=" + type + ", fee=" + fee + ", deviceId=" + deviceId
				+ ", encnum=" + encNum + "]";
	}
}
