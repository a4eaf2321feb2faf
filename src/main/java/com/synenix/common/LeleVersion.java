/*
 * Reports the SDK version string sent as vnum in LeleApp's common payload.
 */
package com.synenix.common;

/**
 * Sdk版本信息
 */

public class LeleVersion {
	
	/**
	 * @return 返回当前sdk的版本号
	 */
	static public String getVersion() {
		return "1.0.7.4";
	}
}
