/*
 * Gathers device identity and network state for request payloads. An optional JSON string set
 * through setDeviceInfo takes precedence: getDevName, and on TV devices getMacId and getSN, read
 * keys from it first. They then fall back to system properties read by getProp, and finally to
 * Android system services. deviceType is PHONE unless setType changes it, and it chooses these
 * lookup paths. Paths that reach a system service use LeleApp.getContext(), so LeleApp.init must
 * have run.
 */
package com.synenix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.synenix.sdk.LeleUtility.DeviceType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LeleDevice {	
	
	public static final String MAC = "MAC";
	public static final String DeviceID = "DeviceID";
	public static final String Model = "Model";
	public static final String SN = "SN";
	
	public static final int NET_ID_UNKOWN = -1;
	public static final int NET_ID_WIFI = 1;
	public static final int NET_ID_3G = 2;
	
	private static LeleLog log = LeleLog.getLogger(LeleDevice.class.getSimpleName());
	private static DeviceType deviceType = DeviceType.PHONE;
	private static String deviceInfo = "";
	
	public static String getDevName()
	{
		String modelProp = getDeviceInfoProp(Model);
		return TextUtils.isEmpty(modelProp) ? Build.MODEL : modelProp; 
	}
	
	public static String getDeviceInfo()
	{
		return deviceInfo;
	}
	
	public static String getDeviceInfoProp(String key)
	{
		// Returns an empty string when deviceInfo or key is empty, when the JSON fails to parse,
		// or when the key is absent, since optString then yields "".
		String value = "";
		if (!TextUtils.isEmpty(deviceInfo) && !TextUtils.isEmpty(key))
		{
			try
			{
				JSONObject dinfo = new JSONObject(deviceInfo);
				value = dinfo.optString(key);
			}
			catch (JSONException e)
			{
				// do nothing
			}
		}
		return value;
	}
	
	public static String getMacId()
	{
		// TV devices try the deviceInfo MAC key, then the net.local.mac property, before the Wi-Fi
		// adapter address that other device types use directly.
		if (deviceType == DeviceType.TV)
		{
			String macProp = getDeviceInfoProp(MAC);
			if (!TextUtils.isEmpty(macProp))	return macProp;
			
			macProp = getProp("net.local.mac");
			if (!Utils.StringIsEmpty(macProp)) return macProp;
		}
		log.printDebug("get wifi mic");
		WifiManager wifiMgr = (WifiManager) LeleApp.getContext().getSystemService(Context.WIFI_SERVICE );  
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();  
		String mac = wifiInfo.getMacAddress();
		if( mac == null ){  
			return "";
		}
		// Colons are removed, so 00:11:22:33:44:55 becomes 001122334455.
		mac = mac.trim().replaceAll( ":", "" );
		return mac;
	}
	
	public static int getNetId(){
		ConnectivityManager cmgr = (ConnectivityManager)LeleApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmgr.getActiveNetworkInfo();
		// Wi-Fi maps to NET_ID_WIFI, mobile and every other active network type map to NET_ID_3G,
		// and no active network gives NET_ID_UNKOWN.
		if(info != null){
			if(info.getType() == ConnectivityManager.TYPE_WIFI)	return NET_ID_WIFI;
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NET_ID_3G;
			else return NET_ID_3G;
		}
		return NET_ID_UNKOWN;
	}
	
	public static String getProp(String prop){
		java.lang.Process process = null;
		BufferedReader input = null;
		try{
			// Runs the getprop shell command and joins all output lines. The value is trimmed and
			// its colons removed, and empty output or an IOException yields "".
			process = Runtime.getRuntime().exec("getprop " + prop);

			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			input = new BufferedReader(ir);
			
			StringBuffer strbuf = new StringBuffer();
			String line;
			while((line = input.readLine()) != null)
			{
				strbuf.append(line);
			}	
			
			if(strbuf.toString().length() >0){
				return strbuf.toString().trim().replaceAll(":", "");
			}
		}
		catch (IOException e)
		{
			// 读取失败时返回空串
		}
		finally
		{
			if (input != null)
			{
				try { input.close(); } catch (IOException e) { }
			}
			// The reader is closed and the process destroyed on every path, including the early
			// return of a found value.
			if (process != null) process.destroy();
		}
		return "";
	}
	
	static public String getSN() {
		if (deviceType == DeviceType.TV)
		{
			String snProp = getDeviceInfoProp(SN);
			if (!TextUtils.isEmpty(snProp))	return snProp;
			
			snProp = getProp("ro.serialno");
			if (!Utils.StringIsEmpty(snProp)) return snProp;
		}
		else if (deviceType == DeviceType.PHONE)
		{
			// 对于手机来说，imei值也是唯一的
			TelephonyManager tm = (TelephonyManager)LeleApp.getContext().getSystemService(Context.TELEPHONY_SERVICE); 
			String imeiProp = null;
			try {
				// getDeviceId needs the phone-state permission. A SecurityException is printed,
				// and the lookup falls back to the Android ID.
				imeiProp = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (!Utils.StringIsEmpty(imeiProp)) return imeiProp;
		}
		
		// 使用android id值作为设备的标识
		String androidID = Settings.Secure.getString(LeleApp.getContext().getContentResolver() , "android_id");
		return androidID;
	}
	
	static public DeviceType getType() {
		return deviceType;
	}
	
	public static boolean isWifiAvailable(){		
		ConnectivityManager cm =(ConnectivityManager) LeleApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo ni = cm.getActiveNetworkInfo();  
		if(ni != null){
			return (ni.getType() == ConnectivityManager.TYPE_WIFI
					&& ni.isAvailable());
		}else{
			return false;
		}
	}
	
	static public void setDeviceInfo(String _deviceInfo) {
		deviceInfo = _deviceInfo;
	}
	
	static public void setType(DeviceType type) {
		deviceType = type;
	}
}
