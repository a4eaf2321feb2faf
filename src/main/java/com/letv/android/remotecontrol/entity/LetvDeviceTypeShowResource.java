/*
 * Holds three resource ids for showing a device type: its icon, name and mini icon.
 */
package com.letv.android.remotecontrol.entity;

public class LetvDeviceTypeShowResource {
	/**
	 * 设备类型的图标
	 */
	public int icon;
	
	/**
	 * 设备类型的名称
	 */
	public int name;
	
	/**
	 * 设备类型的mini icon
	 */
	public int mini_icon;

	/**
	 * The first argument becomes icon.
	 */
	public LetvDeviceTypeShowResource(int resId, int name, int miniIcon) {
		super();
		this.icon = resId;
		this.name = name;
		this.mini_icon = miniIcon;
	}
	
}
