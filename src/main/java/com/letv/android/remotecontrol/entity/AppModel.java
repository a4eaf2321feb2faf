/*
 * Holds one app's details; the constructor fills only the package name, title and icon address
 * from a Bundle, and toString prints package, name and index.
 */
package com.letv.android.remotecontrol.entity;

import android.os.Bundle;

public class AppModel {

	/**
	 * App包名
	 */
	public String packageName;
	
	/**
	 * App名称
	 */
	public String appName;
	
	/**
	 * App的版本名称，如4.2.5
	 */
	public String versionName;
	
	/**
	 * App的版本号，如425
	 */
	public int versionCode;
	
	/**
	 * App图标地址
	 */
	public String iconUrl;
	
	/**
	 *  App下载大小
	 */
	public long totalSize;
	
	/**
	 * App已下载大小
	 */
	public long currentSize;
	
	/**
	 * App索引
	 */
	public int index;
	
	/**
	 * Reads the keys "packageName", "title" and "iconUrl"; a missing key leaves that field null,
	 * and the version and size fields stay at 0 or null.
	 */
	public AppModel(Bundle b, int index){
		packageName = b.getString("packageName");
		appName = b.getString("title");
		iconUrl = b.getString("iconUrl");
		this.index = index;
	}
	
	@Override
	public String toString() {
		return new String("[AppModel]packageName=" + packageName + ";appName=" + appName + ";index=" + index);
	}

}
