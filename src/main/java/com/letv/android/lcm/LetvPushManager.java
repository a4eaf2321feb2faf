package com.letv.android.lcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import com.letv.android.lcm.utils.PushLogUtils;
import com.letv.android.lcm.utils.PushSystemUtils;

import java.util.List;
import java.util.Set;

/**
 * LCM Manage class
 */
public final class LetvPushManager {
	private static LetvPushManager sInstance;

	private Context context;
	public static String packageName;

	private PushRegistInterface registImpl;

	private SubscribeInterface subscribeImpl;

	private PushSetting pushSetting;

	private LetvPushManager(Context context) {
		this.context = context.getApplicationContext();
		packageName = this.context.getPackageName();
		registImpl = new RegistEngine(this.context);
		subscribeImpl = new SubscribeEngine(this.context);
		pushSetting = new PushSetting(this.context);

		try {
			checkPermission();
		} catch (NameNotFoundException e) {
			PushLogUtils.e("Can't find the permission.");
		}
		// start the receiver
		registerReceiver();

	}

	private void checkPermission() throws NameNotFoundException {
		PackageManager mPackageMgr = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo pack = mPackageMgr.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		PermissionInfo[] infos = pack.permissions;
		boolean havePermission = false;
		String permission = packageName + ".permission.PUSH_RECEIVER";
		for (int i = 0; infos != null && i < infos.length; i++) {
			PermissionInfo info = infos[i];
			String name = info.name;
			if (permission.equals(name)) {
				havePermission = true;
				break;
			}
		}
		if (havePermission) {
			String[] usesPermissionsArray = pack.requestedPermissions;
			for (int i = 0; i < usesPermissionsArray.length; i++) {
				if (permission.equals(usesPermissionsArray[i])) {
					return;
				}
			}
		}
		throw new SecurityException("Permission denied (missing " + permission + " permission?)");
	}

	/**
	 * get the instance of this class
	 * 
	 * @param context
	 *            The context
	 * @return
	 */
	public synchronized static LetvPushManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LetvPushManager(context);
		}
		return sInstance;
	}

	public static int getSdkVersion() {
		return PushSystemUtils.getSdkVersion();
	}

	/**
	 * set debug model
	 * 
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug) {
		PushLogUtils.setDebug(isDebug);
	}

	/**
	 * set is save the log to file
	 * 
	 * @param isSaveLog
	 */
	public static void setSaveLog(boolean isSaveLog) {
		PushLogUtils.setSaveLog(isSaveLog);
	}

	/**
	 * set the tag of the log
	 * 
	 * @param tag
	 *            tag
	 */
	public static void setTag(String tag) {
		PushLogUtils.setTag(tag);
	}

	/**
	 * 绑定用户访问令牌接口
	 * 
	 * @param token
	 *            用户授权访问令牌 为 OAuth 2.0 标准中授权认证 token 类型
	 * 
	 */
	public boolean bindUser(String token) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.bindUser(token);
	}

	/**
	 * 获取app状态接口
	 * 
	 * @param appId
	 *            e.g : „stvSdk‟
	 * 
	 */
	public String getAppState(String appId) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.getAppState(appId);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * get device id
	 * 
	 * @return the device id
	 */
	public String getDeviceId() {
		return PushSystemUtils.getDeviceId(context);
	}

	// // Receiver interface
	/**
	 * bind user receiver process
	 * 
	 * @param bundle
	 * @param result
	 */
	public void onBindReceive(Bundle bundle, int result) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onBindReceive(bundle, result);
	}

	public void onGetAppStateReceive(Bundle bundle, int result) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onGetAppStateReceive(bundle, result);
	}

	public void onPauseReceive(Bundle bundle, int result) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onPauseReceive(bundle, result);
	}

	public void onQuerySubscribeReceive(Bundle bundle, int result) {
		if (subscribeImpl == null) {
			subscribeImpl = new SubscribeEngine(context);
		}
		subscribeImpl.onQuerySubscribeReceive(bundle, result);
	}

	/**
	 * regist result receiver process
	 * 
	 * @param bundle
	 * @param result
	 */
	public void onRegistReceive(Bundle bundle, int result) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onRegistReceive(bundle, result);
	}

	public void onResumeReceive(Bundle bundle, int result) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onResumeReceive(bundle, result);
	}

	public void onSetTimeReceive(Bundle bundle, int result) {
		pushSetting.onSetTimeReceive(bundle, result);
	}

	public void onSubscribeReceive(Bundle bundle, int result) {
		if (subscribeImpl == null) {
			subscribeImpl = new SubscribeEngine(context);
		}
		subscribeImpl.onSubscribeReceive(bundle, result);
	}

	/**
	 * unregist result receiver process
	 * 
	 * @param bundle
	 * @param result
	 */
	public void onUnRegistReceive(Bundle bundle, int result) {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		registImpl.onUnRegistReceive(bundle, result);
	}

	public void onUnSubscribeReceive(Bundle bundle, int result) {
		if (subscribeImpl == null) {
			subscribeImpl = new SubscribeEngine(context);
		}
		subscribeImpl.onUnSubscribeReceive(bundle, result);
	}

	/**
	 * 暂停推送接口
	 * 
	 * @param appId
	 *            example : „stvSdk‟
	 * 
	 */
	public boolean pause(String appId) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.pause(appId);
	}

	/**
	 * 查询订阅关系接口
	 * 
	 * @param appId
	 *            example : „stvSdk‟
	 * 
	 */
	public String querySubscribe(String appId) throws PushException {
		if (subscribeImpl == null) {
			subscribeImpl = new SubscribeEngine(context);
		}
		return subscribeImpl.querySubscribe(appId);
	}

	/**
	 * regist the user
	 * 
	 * @param appId
	 *            the app id
	 * @param appKey
	 *            the app key
	 * 
	 * @return command
	 */
	public String register(String appId, String appKey) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.register(appId, appKey);
	}

	/**
	 * regist the user
	 * 
	 * @param appId
	 *            the app id
	 * @param appKey
	 *            the app key
	 * @param token
	 *            the user token
	 * 
	 * @return command
	 */
	public String register(String appId, String appKey, String token) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.register(appId, appKey, token);
	}

	/**
	 * regist the user
	 * 
	 * @param token
	 *            the user token
	 * @param sendId
	 *            the user sendId
	 * 
	 * @return command
	 */
	public String register(String token, List<String> sendId) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.register(token, sendId);
	}

	@Deprecated
	/**
	 * regist the user
	 * @param sendId
	 * send id
	 * @return
	 * command
	 * @throws PushException
	 */
	public String register(List<String> sendId) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.register(sendId);
	}

	/**
	 * regist the receiver
	 */
	void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.stv.stvpush.ACTION_RECEIVE_PUSH_COMMAND");
		intentFilter.addCategory(context.getPackageName());
		RegistReceiver receiver = new RegistReceiver();
		// Only the push app, which holds its send permission, can deliver a command result.
		context.registerReceiver(receiver, intentFilter, "com.stv.stvpush.permission.SEND_PUSH", null);
	}

	/**
	 * 恢复推送接口
	 * 
	 * @param appId
	 *            example : „stvSdk‟
	 * 
	 */
	public boolean resume(String appId) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.resume(appId);
	}

	/**
	 * 定时推送时间段
	 * 
	 * @param startHour
	 *            24小时格式 (from 0 to 23)
	 * @param startMin
	 *            (from 0 to 59)
	 * @param endHour
	 *            24小时格式 (from 0 to 23)
	 * @param endMin
	 *            (from 0 to 59)
	 * @throws PushException
	 */
	public void setTimePush(int startHour, int startMin, int endHour, int endMin) throws PushException {
		pushSetting.setTimePush(startHour, startMin, endHour, endMin);
	}

	/**
	 * 订阅topic接口
	 * 
	 * @param appId
	 *            example : „stvSdk‟
	 * @param topicItem
	 *            订阅项=topic
	 * 
	 * example : topic „topic1@topic2@xxxxxx@xxxxxx'
	 * 
	 */
	public boolean subscribe(String appId, String topicItem) throws PushException {
		if (subscribeImpl == null) {
			subscribeImpl = new SubscribeEngine(context);
		}
		return subscribeImpl.subscribe(appId, topicItem);
	}

	/**
	 * unregist the user
	 */
	public boolean unRegister() throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.unRegister();
	}

	/**
	 * unregist the user
	 * 
	 * @param sendId
	 *            send id
	 * @return
	 */
	@Deprecated
	public boolean unRegister(String sendId) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.unRegister(sendId);
	}

	/**
	 * unregist the user
	 * 
	 * @param appid
	 *            the app id
	 * @param appkey
	 *            the app key
	 * 
	 * @return
	 */
	public boolean unRegister(String appid, String appkey) throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.unRegister(appid, appkey);
	}

	/**
	 * 解绑定用户访问令牌接口
	 * 
	 */
	public boolean unbindUser() throws PushException {
		if (registImpl == null) {
			registImpl = new RegistEngine(context);
		}
		return registImpl.unbindUser();
	}

	/**
	 * 退订topic接口
	 * 
	 * @param appId
	 *            example : „stvSdk‟
	 * @param topic
	 *            订阅项=topic
	 * 
	 * example : topic „topic1@topic2@xxxxxx@xxxxxx'
	 * 
	 */
	public boolean unsubscribe(String appId, String topic) throws PushException {
		if (subscribeImpl == null) {
			subscribeImpl = new SubscribeEngine(context);
		}
		return subscribeImpl.unsubscribe(appId, topic);
	}

	/**
	 * 注册消息的通道
	 * 
	 */
	private class RegistReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Set<String> keySet = extras.keySet();
				for (String key : keySet) {
					PushLogUtils.d("onReceive:key=" + key);
				}
				String command = extras.getString("value_command");
				int result = extras.getInt("value_result", -2);
				if ("com.stv.stvpush.EXTRA_VALUE_REGISTER".equals(command) || "com.stv.stvpush.EXTRA_VALUE_REGISTER2".equals(command)) {
					onRegistReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_UNREGISTER".equals(command) || "com.stv.stvpush.EXTRA_VALUE_UNREGISTER2".equals(command)) {
					onUnRegistReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_BIND_USER".equals(command) || "com.stv.stvpush.EXTRA_VALUE_UNBIND_USER".equals(command)) {
					onBindReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_SUBSCRIBE".equals(command)) {
					onSubscribeReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_UNSUBSCRIBE".equals(command)) {
					onUnSubscribeReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_QUERY_TOPIC".equals(command)) {
					onQuerySubscribeReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_TIMEPUSH".equals(command)) {
					onSetTimeReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_PAUSE".equals(command)) {
					onPauseReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_RESUME".equals(command)) {
					onResumeReceive(extras, result);
				} else if ("com.stv.stvpush.EXTRA_VALUE_GET_APP_STATE".equals(command)) {
					onGetAppStateReceive(extras, result);
				}
			}
		}

	}

}
