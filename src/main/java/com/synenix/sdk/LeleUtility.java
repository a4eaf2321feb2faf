/*
 * Static SDK entry point. init checks its arguments and the account, and only then hands both to
 * LeleApp.init. The other methods forward directly to LeleApp, LeleDevice, LeleLog and
 * LeleVersion.
 */
package com.synenix.sdk;

import android.content.Context;

import com.synenix.common.LeleApp;
import com.synenix.common.LeleDevice;
import com.synenix.common.LeleLog;
import com.synenix.common.LeleVersion;

public class LeleUtility {
	public enum DeviceType{
		PHONE,
		TV,
		VEHICLE,		
	}
	private static LeleLog logger = LeleLog.getLogger(LeleUtility.class.getSimpleName());
	
	public static void DebugMode(){
		LeleLog.DebugMode();
	}
	/**
	 * 获取sdk version
	 */
	public static String getVersion() {
		return LeleVersion.getVersion();
	}	
	
	/**
	 * 初始化Application、配置账号信息
	 * 
	 * @param context 建议使用应用的上下文 而不是activity 由sdk统一管理。避免因activity的生命周期变化导致资源引用问题。
	 * @param account 账号信息
	 * @return ErrorCode.NONE:初始化成功
	 */
	public static ErrorCode init(Context context, LeleAccout account) {
		
		// Result is PARAM_INVALID for a null context or account, else the first validate() error,
		// else LeleApp.init's own result. Only the first two cases are logged here.
		ErrorCode ec;
		
		if (context == null || account == null) {
			ec = ErrorCode.PARAM_INVALID;
			logger.printError("error:" + ec);
		} 
		else {
			ec = account.validate();
			if (ec != ErrorCode.NONE) {
				logger.printError("error:" + ec);
			}
			else {
				ec = LeleApp.init(context, account);
			}
		}
		
		return ec;
	}
	
	/**
	 * 释放sdk资源
	 */
	public static void release() {
		LeleApp.release();
	}
	
	/**
	 * 设置设备信息
	 */
	public static void setDeviceInfo(String deviceInfo){
		LeleDevice.setDeviceInfo(deviceInfo);
	}
	
	public static void setDeviceType(DeviceType deviceType){
		LeleDevice.setType(deviceType);
	}
	
	/**
	 * true maps to LeleLog.Enable, false to LeleLog.Disenable.
	 */
	public static void showLogcat(boolean enable){
		if(enable){
			LeleLog.Enable();
		}else{
			LeleLog.Disenable();
		}
	}
	

}
