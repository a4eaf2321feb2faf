/*
 * Plain user model with public fields and defaults. Unlike the annotated entities, it has no table
 * or column mapping.
 */
package com.hzy.tvmao.model.database.entity;

/**
 * @Description: 用户信息模型
 */
public final class ChinaUser {
	public int id = 0;

	public String name = "";

	public String photo = "";

	public String cookie = "";

	public short flag = 0;

	/**
	 * sex defaults to the character 'u'.
	 */
	public char sex = 'u';

	public int city = 0;

	public short thumb = 0;

	public String email = "";

	public short lineupType = 0;

	public int areaId = 0;

	public int tvsId = 0;

	public int stbRemoteId = 0;

	public int tvRemoteId = 0;

	public String tvsName = "";

	/**
	 * registrationId is the only field with no initializer, so it starts as null and toString
	 * prints "null" for it.
	 */
	public String registrationId;

	@Override
	public String toString() {
		// toString labels registrationId as registration_id, the same name as the column in the
		// user table.
		return "ChinaUser{" +
				"id=" + id +
				", name='" + name + '\'' +
				", photo='" + photo + '\'' +
				", cookie='" + cookie + '\'' +
				", flag=" + flag +
				", sex=" + sex +
				", city=" + city +
				", thumb=" + thumb +
				", email='" + email + '\'' +
				", lineupType=" + lineupType +
				", areaId=" + areaId +
				", tvsId=" + tvsId +
				", stbRemoteId=" + stbRemoteId +
				", tvRemoteId=" + tvRemoteId +
				", tvsName='" + tvsName + '\'' +
				", registration_id='" + registrationId + '\'' +
				'}';
	}
}
