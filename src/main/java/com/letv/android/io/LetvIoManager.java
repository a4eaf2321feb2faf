package com.letv.android.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import com.letv.android.io.utils.Constants;
import com.letv.android.io.utils.LogUtils;
import com.letv.android.io.utils.SystemUtils;

import java.util.Set;

public final class LetvIoManager {
	public static String packageName;
	private IoRegistInterface registImpl;
	private IoForwardInterface forwardImpl;
	private Context context;
	private static LetvIoManager sInstance;

	private LetvIoManager(Context context) {
		this.context = context.getApplicationContext();
		packageName = this.context.getPackageName();
		registImpl = new RegistEngine(this.context);
		forwardImpl = new ForwardEngine(this.context);
		try {
			checkPermission();
		} catch (NameNotFoundException e) {
			LogUtils.e("Can't find the permission.");
		}
		registerReceiver();
	}

	void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_RECEIVE_PUSH_COMMAND);
		intentFilter.addCategory(context.getPackageName());
		RegistReceiver registReceiver = new RegistReceiver();
		// Only the push app, which holds its send permission, can deliver a register result.
		context.registerReceiver(registReceiver, intentFilter, Constants.PUSH_SEND_PERMISSION, null);
	}

	/**
	 * Create an instance of LetvIoManager and return it.
	 * 
	 * @param context
	 *            The context used to start the IntentService for the operation.
	 * @return An instance of LetvIoManager.
	 */
	public static synchronized LetvIoManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LetvIoManager(context);
		}
		return sInstance;
	}

	/**
	 * Register this application to the push server for the given service.
	 * 
	 * @return true when the push server reported success.
	 */
	public boolean register(String serviceId) throws IoException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.register(serviceId);
	}

	/**
	 * Forward data into the serivce you have registered with.
	 * 
	 * @param serviceId
	 *            The service ID to forward data into.
	 * @param data
	 *            the data to sent into the push server.
	 */
	public void forwardIn(String serviceId, String module, byte[] data) {
		forwardImpl.forwardIn(serviceId, module, data);
	}

	private void checkPermission() throws NameNotFoundException {
		PackageManager mPackageMgr = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo pack = mPackageMgr.getPackageInfo(packageName,
				PackageManager.GET_PERMISSIONS);
		PermissionInfo[] infos = pack.permissions;
		boolean havePermission = false;
		String permission = packageName + ".permission.PUSH_RECEIVER";
		int count = infos == null ? 0 : infos.length;
		for (int i = 0; i < count; i++) {
			PermissionInfo info = infos[i];
			String name = info.name;
			if (permission.equals(name)) {
				havePermission = true;
				break;
			}
		}
		if (havePermission) {
			String[] usesPermissionsArray = pack.requestedPermissions;
			for (int j = 0; j < usesPermissionsArray.length; j++) {
				if (permission.equals(usesPermissionsArray[j])) {
					return;
				}
			}
		}
		throw new SecurityException("Permission denied (missing " + permission
				+ " permission?)");
	}

	public void onRegistReceive(Bundle extras, int rstCode) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onRegistReceive(extras, rstCode);
	}

	public static int getSdkVersion() {
		return SystemUtils.getSdkVersion();
	}

	public static void setDebug(boolean debug) {
		LogUtils.setDebug(debug);
	}

	public static void setTag(String tag) {
		LogUtils.setTag(tag);
	}

	public static void setSaveLog(boolean save) {
		LogUtils.setSaveLog(save);
	}

	private class RegistReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			Set<String> keySet = extras.keySet();
			for (String key : keySet) {
				LogUtils.d("onReceive:key=" + key);
			}
			String result = extras.getString(Constants.EXTRA_VALUE_COMMAND);
			int rstCode = extras.getInt(Constants.EXTRA_VALUE_RESULT, -2);
			if (Constants.EXTRA_VALUE_REGISTER.equals(result)) {
				onRegistReceive(extras, rstCode);
			}
		}
	}

	public Context getContext() {
		return context;
	}
}
