/*
 * Static helpers over the Android platform for package metadata, device identity, the soft
 * keyboard, screen size, the app signature and external storage. Many calls read the SDK-wide
 * context from KKSDK.getContext() rather than the Context passed in. Package info is looked up
 * once and cached in a static field that the version getters read. getDeviceId tries IMEI, the
 * wlan0 MAC, the Android ID and finally a random UUID. It keeps the first value that passes
 * isDeviceIdValid and persists it through DataStoreUtil, so later calls return the stored ID.
 */
package com.hzy.tvmao.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hzy.tvmao.config.PrefKeys;
import com.hzy.tvmao.AppInfo2;
import com.seldeno.sdk.KKSDK;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SystemUtil {

	/**
	 * Filled on the first successful lookup; if the lookup fails it stays null, so the next call
	 * tries again.
	 */
	private static PackageInfo sPackageInfo;
	
	public static PackageInfo getPackageInfo(Context context){
		if(sPackageInfo == null){
	        try {
	        	// The package looked up is that of KKSDK.getContext(); the context argument only
	        	// supplies the PackageManager.
	        	sPackageInfo = context.getPackageManager().getPackageInfo(KKSDK.getContext().
	        			getPackageName(), 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
		}
		return sPackageInfo;
	}
	public static String getVersionName(Context context) {
		// getPackageInfo fills sPackageInfo, which is then read directly; null here, or 0 in
		// getVersionCode, means the lookup failed.
		if (getPackageInfo(context) != null) {
			return sPackageInfo.versionName;
		}else{
			return null;
		}
	}
	public static int getVersionCode(Context context) {
		if (getPackageInfo(context) != null) {
			return sPackageInfo.versionCode;
		}else{
			return 0;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	

	/**
	 * Returns the channel meta-data entry as a string, falling back to "1008" when the entry is
	 * absent or the package is not found.
	 */
	public static String getChannelId() {
		String appkey = "1008";
		try {
			ApplicationInfo ai = KKSDK.getContext().getPackageManager().getApplicationInfo(KKSDK.getContext().getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = ai.metaData.get("UMENG_CHANNEL");
			if (value != null) {
				appkey = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appkey;
	}

	public static boolean hasShortcut(Context context) {
		// Reads the app label, then asks the launcher favorites provider for rows with that title;
		// true only if at least one row comes back, and any exception leaves it false.
		boolean result = false;
		// 获取当前应用名称
		String title = null;
		try {
			final PackageManager pm = context.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		String url = "";
		// Devices older than Froyo use the older launcher provider authority.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri.parse(url), new String[] { "title",
					"iconResource" }, "title=?", new String[] { title }, null);
			if (cursor != null && (cursor.getCount() > 0)) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			// Closing in finally releases the cursor even when the query or the count throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * A value stored in preferences wins; otherwise TelephonyManager is asked and its answer
	 * stored, and any exception yields null.
	 */
	public static String getIMEI(Context context) {
		String res = null;
		try {
			res = DataStoreUtil.i().getString(PrefKeys.IMEI, null);
			if(TextUtils.isEmpty(res)){
				TelephonyManager telephonyMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				res = telephonyMgr.getDeviceId();
				DataStoreUtil.i().putString(PrefKeys.IMEI, res);
			}
		} catch (Exception e1) {
			res = null;
		}
		return res;
	}

	public static String getDeviceId(Context context){
		String res = null;
		//优先从preference读取设备ID
		res = DataStoreUtil.i().getString(PrefKeys.DEVICE_ID, null);
		
		// Only runs when nothing is stored yet, so the first chosen ID sticks; e.g. an IMEI of
		// "000000000000000" fails isSameChar, so the wlan0 MAC is tried next.
		if(TextUtils.isEmpty(res)){
			res = getIMEI(context);
			if(!isDeviceIdValid(res)){
				res = getMacAddressByJava();
				if(!isDeviceIdValid(res)){
					res = getAndroidId();
					if(!isDeviceIdValid(res)){
						res = UUID.randomUUID().toString();
					}
				}
			}
			DataStoreUtil.i().putString(PrefKeys.DEVICE_ID, res);
		}
		return res;
	}
	
	
    /**
     * Formats wlan0's hardware address as colon-joined lowercase hex without zero padding, e.g.
     * bytes {0x0A, 0x1B} give "a:1b". Returns "" when wlan0 has no address, and falls back to
     * WifiManager when no interface is named wlan0 or enumeration throws.
     */
    public static String getMacAddressByJava() {
    	try {
    		List<NetworkInterface> interfaces
    				= Collections.list(NetworkInterface.getNetworkInterfaces());
    		for (NetworkInterface intf : interfaces) {
    			if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
    					
    			byte[] mac = intf.getHardwareAddress();
    			if (mac == null) return "";
    			StringBuilder buf = new StringBuilder();
    			// Masking with 0xFF keeps negative bytes in 00–ff, e.g. (byte)0xF0 prints "f0"
    			// instead of "fffffff0".
    			for (byte aMac : mac) buf.append(Integer.toHexString(aMac & 0xFF) + ":");
    			// Drops the trailing colon left by the loop.
    			if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
    			return buf.toString();                    
    		}
    	} catch (Exception ex) {
    		LogUtil.write(Log.getStackTraceString(ex));
    	}
    	return getMacAddressByWifiManager();

    }

	/**
	 * Returns null when there is no connection info or when any exception is thrown.
	 */
	public static String getMacAddressByWifiManager() {
		String res = null;
		try {
			WifiManager wifi = (WifiManager) KKSDK.getContext().
					getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if(info == null){
				LogUtil.write("info = null "+"get mac address failed");
				res = null;
			}else{
				res = info.getMacAddress();
			}
		} catch (Exception ex) {
			LogUtil.write(Log.getStackTraceString(ex));
			res = null;
		}
		return res;
	}

	private static boolean isDeviceIdValid(String res) {
		// Rejects null or empty strings, strings made of one repeated character such as "000000",
		// and the literal "unknown".
		return !TextUtils.isEmpty(res) && !isSameChar(res) && !res.equals("unknown");
	}
	
	private static boolean isSameChar(String str) {
		boolean isSame = true;
		// Relies on the caller's emptiness check, because charAt(0) throws on an empty string; a
		// single-character string counts as all the same.
		char first = str.charAt(0);
		for (int i = 1; i < str.length(); i++) {
			if (str.charAt(i) != first) {
				isSame = false;
				break;
			}
		}
		return isSame;
	}
    public static String getAndroidId() {
    	String res = null;
    	try {
    		// Returns null if the settings lookup throws.
    		res = Settings.Secure.getString(KKSDK.getContext().getContentResolver(),
    				Settings.Secure.ANDROID_ID);
    	} catch (Exception ex) {
    		LogUtil.write(Log.getStackTraceString(ex));
    	}
    	return res;
    }

	
	public static void hideInputMethod(Context context, View view) {
		// Does nothing for null arguments, and hides the keyboard only when the input method
		// manager reports it is active.
		if(context == null || view == null)return;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showInputMethod(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft input only when the manager reports it is not active.
		if (!imm.isActive()) {
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static int[] getScreenWH() {
		DisplayMetrics dm = KKSDK.getContext().getResources().getDisplayMetrics();
		// Width first, then height, in pixels, from the SDK context's display metrics.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getBuildTime(){
		// Produces "build_<versionCode>_<fixed literal>_<flavor>" followed by "_debug" or
		// "_release".
		StringBuilder sb = new StringBuilder();
		sb.append("build_").append(getVersionCode(KKSDK.getContext())).append("_");
		sb.append("201604071631").append("_").append(AppInfo2.FLAVOR);
		sb.append(AppInfo2.DEBUG?"_debug":"_release");
		return sb.toString();
	}
	public static boolean isAppInstalled(Context context, String packageName) {
		// Linear scan over every installed package comparing names; a null list gives false.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo ==null) {
			return false;
		}else{
    	    for ( int i = 0; i < pinfo.size(); i++ ){
    	        String pn = pinfo.get( i ).packageName;
    	        if (pn != null && pn.equals(packageName)) {
        	        LogUtil.d("Package[" + packageName + "]:is installed.");
        	        return true;
    	        }
    	    }
    	    return false;
		}
	}
	public static boolean isDebugKey(Context context){
		String signature = getMD5FingerPrint(context);
		// TextUtils.equals returns false when the fingerprint is null, so a missing signature is
		// not treated as a match.
		boolean isDebug = TextUtils.equals(signature, "094E5769FC4A42DDD28B143A41B4E223");
		return isDebug;
	}
	public static String getMD5FingerPrint(Context context) {
		// Finds this app among the installed packages and returns the uppercased MD5 of its first
		// signature, or null if it is not listed.
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(
				PackageManager.GET_SIGNATURES);
		for (PackageInfo info : list) {
			if (info.packageName.equals(context.getPackageName())) {
				byte[] cert = info.signatures[0].toByteArray();
				String md5Fingerprint = StringUtil.md5(cert).toUpperCase();
				return md5Fingerprint;
			}
		}
		return null;
	}
	
	/**
	 * 检查######外部存储卡######是否可用
	 */
	public static boolean getExternalStorageCard(){
		boolean iscard = false;
		String sdcard = Environment.getExternalStorageState();
		// True only for the fully mounted state, not for read-only or other states.
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			iscard = true;
		}
		return iscard;
	}

	/**
	 * 判断#######外部存储卡#######是否有空间大于1个block 大小
	 * 
	 * @return 是否有空间
	 */
	public static boolean diskSpaceAvailable() {
		File path = getESD();
		if (path == null)
			return false;
		StatFs stat = new StatFs(path.getAbsolutePath());

		// True only when at least two blocks are free.
		return ((long) stat.getAvailableBlocks() > 1);
	}

	/**
	 * 取######外部存储卡######可用容量
	 */
	public static long getSdcardFreeSize() {
		String sdcard = Environment.getExternalStorageState();
		long sd = 0;
		// Free bytes are available blocks times block size, both held as long so the product does
		// not overflow int; e.g. 1000 blocks × 4096 = 4,096,000. The result is 0 when storage is
		// not mounted.
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = getESD();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			sd = blockCount * blockSize;
		}
		return sd;
	}
	

	
	/**
	 * 获取外部存储路径
	 */
	public static File getESD() {
		return Environment.getExternalStorageDirectory();
	}
	
	public static String getESDString() {
		return getESD().toString();
	}
}
