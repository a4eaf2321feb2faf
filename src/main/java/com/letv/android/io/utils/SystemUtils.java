/*
 * Device and environment helpers for the SDK: building a device ID from a platform ID, Ethernet
 * MAC or IMEI, checking the foreground app, the installed push app and network availability, the
 * precondition check run before blocking registration, and a lazily cached component for the push
 * service.
 */
package com.letv.android.io.utils;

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

import com.letv.android.io.IoException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

	/**
	 * Sent to the push app as the sdk_version extra on registration and exposed through
	 * LetvIoManager.getSdkVersion.
	 */
	private final static int SDK_VERSION = 1500;
	private static BufferedReader br;
	private static ComponentName sComp;

	public static int getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * Falls back only when the platform ID is null or empty: model "X 1-A" with MAC "AA:BB" gives
	 * "X_1_A-aa:bb-"; with no MAC, IMEI "123" gives "--123"; with neither, null.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		deviceId = getLetvId();
		if (deviceId == null || deviceId.length() <= 0) {
			StringBuffer deviceIdBuffer = new StringBuffer();
			String mac = getEthMac();
			String imei = getIMEI(context);
			if (mac != null && mac.length() > 0) {
				String models = Build.MODEL;
				if (models != null && models.length() > 0) {
					models = models.replace(" ", "_");
					models = models.replace("-", "_");

					deviceIdBuffer.append(models);
				}

				// The leading dash is appended even when the model is empty, giving "-mac-".
				deviceIdBuffer.append("-");
				deviceIdBuffer.append(mac.toLowerCase(Locale.ENGLISH));
				deviceIdBuffer.append("-");
			} else if (imei != null && imei.length() > 0) {
				deviceIdBuffer.append("--");
				deviceIdBuffer.append(imei);
			} else {
				return null;
			}

			deviceId = deviceIdBuffer.toString();
		}

		return deviceId;
	}

	/**
	 * Looks up a platform class and invokes its getID reflectively; any failure, including the
	 * class being absent, is swallowed and returns null.
	 */
	private static String getLetvId() {
		String id = null;
		try {
			Class<?> clazz = Class
					.forName("com.android.letvmanager.LetvManager");
			Method method = clazz.getMethod("getID");
			id = (String) method.invoke(clazz);
		} catch (Exception e) {
		}
		return id;
	}

	private static String getEthMac() {
		String ethAddress = null;
		BufferedReader br = null;
		// Reads only the first line of the eth0 sysfs address file, trimmed; a missing file
		// returns null without logging.
		File mac = new File("/sys/class/net/eth0/address");
		if (mac.exists()) {
			try {
				br = new BufferedReader(new FileReader(mac));
				ethAddress = br.readLine();
				if (ethAddress != null) {
					ethAddress = ethAddress.trim();
				}
			} catch (Exception e) {
				LogUtils.e(e);
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					LogUtils.e(e);
				}
			}
		}
		return ethAddress;
	}

	private static String getIMEI(Context context) {
		String imei = null;
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Any exception, for example a SecurityException without the needed permission, is
				// logged and yields null.
				imei = tm.getDeviceId();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return imei;
	}

	public static boolean isRunningForeground(Context context,
			String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks only the top activity of the most recent task; an empty package name counts as
		// not foreground.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isExistPushApp(Context context,
			String packageName) {
		boolean exist = false;
		try {
			// Only NameNotFoundException means absent; GET_UNINSTALLED_PACKAGES also matches
			// packages removed with data kept.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return exist;
	}

	static public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// A null context or no active network both give false.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static void checkRunBefore(Context context) throws IoException {
		// The main-thread test comes first because RegistEngine.register, which calls this, then
		// blocks up to 40 seconds in WaitForResult.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IoException(IoException.CODE_MAIN_THREAD,
					IoException.ERROR_MAIN_THREAD);
		}
		if (!isExistPushApp(context, Constants.PUSH_PKG)) {
			throw new IoException(IoException.CODE_SERVER_NOTEXIT,
					IoException.ERROR_SERVER_NOTEXIT);
		}
	}

	public static ComponentName getPushComp() {
		// The component is built once and shared by every engine that asks for it.
		if (sComp == null) {
			sComp = new ComponentName(Constants.PUSH_PKG,
					Constants.PUSH_SERVICE_CLASS);
		}
		return sComp;
	}
}
