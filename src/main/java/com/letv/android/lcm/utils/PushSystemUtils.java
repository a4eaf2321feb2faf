/*
 * Device and environment helpers for the push SDK. checkRunBefore rejects a call in a fixed order
 * of checks: the main thread (code 2000), no active network (2010), and then a missing push
 * service package (2020). getDeviceId picks the first identifier available from a vendor id found
 * by reflection, the device model plus the eth0 MAC, or the IMEI, and otherwise returns null.
 * getPushComp names the push service component, built once and cached.
 */
package com.letv.android.lcm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.android.lcm.PushException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class PushSystemUtils {
	/**
	 * Reported to callers through getSdkVersion.
	 */
	private static final int SDK_VERSION = 1501;
	private static ComponentName sComp;
	private static BufferedReader br;
	
	/**
	 * The thread check comes first, so a main-thread call fails with 2000 even when the network
	 * and push app are also missing.
	 */
	public static void checkRunBefore(Context context) throws PushException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new PushException(2000, 
					"error_main_thread");
		}
		
		if (isNetworkConnected(context) == false) {
			throw new PushException(2010, 
					"network is not available");
		}
		
		if (!isExistPushApp(context, "com.stv.stvpush")) {
			throw new PushException(2020, 
					"server does not exit");
		}

	}

	/**
	 * MAC form: model "AB C-D" with MAC "0A" gives "AB_C_D-0a-". It starts with "-" when the model
	 * is empty. IMEI form: "--" followed by the IMEI. The IMEI is read even when the MAC is used.
	 */
	public static String getDeviceId(Context context) {
		String letvId = getLetvId();
		if (letvId != null && letvId.length() > 0) {
			return letvId;
		}

		StringBuffer buffer = new StringBuffer();
		String mac = getEthMac();
		String imei = getIMEI(context);
		if (mac != null && mac.length() > 0) {
			String model = Build.MODEL;
			if (model != null && model.length() > 0) {
				model = model.replace(" ", "_").replace("-", "_");
				buffer.append(model);
			}
			buffer.append("-");
			buffer.append(mac.toLowerCase(Locale.ENGLISH));
			buffer.append("-");
		} else if (imei != null && imei.length() > 0) {
			buffer.append("--");
			buffer.append(imei);
		} else {
			return null;
		}
		return buffer.toString();
	}
	
	/**
	 * Reads the first line of the eth0 address file and trims it. Returns null when the file is
	 * missing or empty, or when reading fails, with the error logged.
	 */
	private static String getEthMac() {
		String result = null;
		File iface = new File("/sys/class/net/eth0/address");
		if (iface.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(iface));
				result = br.readLine();
				if (result != null) {
					result = result.trim();
				}
			} catch (Exception e) {
				PushLogUtils.e(e);
			} finally {
				try {
					if(br != null) {
						br.close();
					}
				} catch (IOException e) {
					PushLogUtils.e(e);
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * A null context yields null. A vendor id found by reflection is preferred over
	 * TelephonyManager.getDeviceId, which needs the READ_PHONE_STATE permission.
	 */
	public static String getIMEI(Context context) {
		String imei = null;
    	if (null == context) {
    		return imei;
    	}
    	
    	imei = getLEUIDeviceId(context);
    	
    	if (null != imei) {
    		return imei;
    	}
    	
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

	/**
	 * 通过反射调用getLEUIDeviceId
	 * @param context
	 * @return
	 */
	private static String getLEUIDeviceId(Context context) {
		// Calls a vendor-specific TelephonyManager method by reflection. When it is absent or
		// fails, a warning is logged and null is returned.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		
		String internationalIMEICode = null;
		try{
			Method method = tm.getClass().getMethod("getLEUIDeviceId");
	        internationalIMEICode = (String) method.invoke(tm);
		}catch (Exception e) {
			PushLogUtils.w("Hasn't getLEUIDeviceId method, use android original getDeviceId.");
		}
		
		return internationalIMEICode;
	}
	
	/**
	 * Calls the static getID on the vendor class by reflection; the receiver passed to invoke is
	 * ignored for a static method. Any failure is swallowed and gives null.
	 */
	private static String getLetvId() {
		String id = null;
		try {
			Class<?> aClass = Class.forName("com.android.letvmanager.LetvManager");
			Method m = aClass.getMethod("getID");
			id = (String) m.invoke(aClass);
		} catch (Exception e) {
		}
		return id;
	}

	public static ComponentName getPushComp() {
		if (null == sComp) {
			sComp = new ComponentName("com.stv.stvpush",
					"com.stv.stvpush.service.StvPushService");
		}
		return sComp;
	}

	public static int getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * A package counts as present when the package manager resolves it. With
	 * GET_UNINSTALLED_PACKAGES this also covers packages removed but with their data kept.
	 */
	public static boolean isExistPushApp(Context context, String packageName) {
		boolean result = false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * A null context or no active network gives false. The check uses isAvailable, not
	 * isConnected.
	 */
	public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
	}
	
	/**
	 * 判断APP是否在前台运行
	 *
	 * @param context
	 * @param packageName 包名
	 * @return true:是前台, flase:不是前台
	 */
	public static boolean isRunningForeground(Context context, String packageName) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (tasks == null || tasks.isEmpty()) {
	        return false;
	    }
	    ComponentName cn = tasks.get(0).topActivity;
	    String currentPackageName = cn.getPackageName();
	    if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packageName)) {
	        return true;
	    }

	    return false;
	}
}
