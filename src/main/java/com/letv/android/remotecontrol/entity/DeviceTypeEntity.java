/*
 * Pairs a device type's display name with its icon resource id.
 */
package com.letv.android.remotecontrol.entity;

public class DeviceTypeEntity {
	
	/**
	 * 设备类型的名称
	 */
	public String deviceTypeName;
	
	/**
	 * 设备类型的资源ID
	 */
	public int iconRes;
	
}
