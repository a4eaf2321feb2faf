/*
 * Holds process-wide SDK state in static fields: the Android Context and account configuration set
 * by init, a session id, extra settings, and lazily cached values derived from them. init stores
 * the account in sdkConfig, keeps the Context and starts the uploader before marking the SDK
 * inited. getPackageName, getFilePath and the device lookups in getCommonPostJson read that
 * Context, so init must run before them.
 */
package com.synenix.common;

import android.content.Context;

import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.LeleAccout;
import com.synenix.sdk.proguard.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LeleApp {
	private static boolean inited = false;
	private static Context context = null;
	private static SdkConfig sdkConfig = new SdkConfig();
	private static String packageName = null;
	private static String filePath = null;
	private static String sessionId = "";
	private static String appBundleExt = "";	//可以外围设置一个应用扩展控制字
	private static String commonPostJson = null;
	private static String extraDataJson = "";
	
	private static void setContext(Context context) {
		LeleApp.context = context;
	}
	private static void setInited(boolean isInited) {
		inited = isInited;
	}
	static public String getAppBundleExt() {
		return appBundleExt;
	}
	static public String getAppId() {
		return sdkConfig.getAppId();
	}
	
	static public String getAppKey() {
		return sdkConfig.getAppKey();
	}
	static public String getAppSecret() {
		return sdkConfig.getAppSecret();
	}
	// json格式的数据
	static public JSONObject getCommonPostJson() throws JSONException {
		// The common fields are built once and cached as a string. Each call parses the cache into
		// a new JSONObject, so a caller can add keys without changing it. Values that can change
		// later, such as the network id, keep the value seen on the first call.
		if(commonPostJson == null) {
			JSONObject json = new JSONObject();
			json.put("appkey", getAppKey());
			json.put("app_bundle", getPackageName());
			// appid is sent as a number parsed from the configured string.
			json.put("appid", NumberHelper.parseIntNoException(getAppId()));
			json.put("vnum", LeleVersion.getVersion());
			json.put("netid", LeleDevice.getNetId());
			json.put("devname", LeleDevice.getDevName());
			json.put("sn", LeleDevice.getSN());
			json.put("type", LeleDevice.getType().ordinal());
			json.put("macid", LeleDevice.getMacId());
			commonPostJson = json.toString();
		}
		
		return new JSONObject(commonPostJson);
	}
	
	static public Context getContext() {
		return context;
	}
	static public String getExtraDataJson() {
		return extraDataJson;
	}
	
	static public String getFilePath() {
		if(filePath == null) {
			// Cached on first use; the context must already be set by init.
			filePath = context.getFilesDir().getAbsolutePath();	// 获取应用程序目录
		}
		return filePath;
	}
	
	static public String getPackageName() {
		if(packageName == null) {
			packageName = context.getPackageName();
		}
		return packageName;
	}
	
	static public String getServiceUrl() {
		return sdkConfig.getServiceUrl();
	}
	static public String getSessionId() {
		return sessionId;
	}
	
	static public ErrorCode init(Context context, LeleAccout acc) {
		sdkConfig.setAccount(acc);
		
		LeleApp.setContext(context);
		LeleUploader.getInstance().init();	// 启动上传服务
		
		LeleApp.setInited(true);
		return ErrorCode.NONE;
	}
	static public boolean isInited() {
		return inited;
	}
	/**
	 * release only clears the inited flag; the context, account and cached values stay as they
	 * are.
	 */
	static public void release() {
		LeleApp.setInited(false);
	}
	static public void setAppBundleExt(String _appBundleExt) {
		LeleApp.appBundleExt = _appBundleExt;
	}
	static public void setExtraDataJson(String dataJson) {
		extraDataJson = dataJson;
	}
	static public void setSessionId(String id) {
		sessionId = id;
	}
}
