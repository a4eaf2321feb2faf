/*
 * Watches Wi-Fi network state broadcasts and tells registered callbacks about a disconnect only
 * after it has lasted a grace period. The receiver registered by startLisener starts a background
 * countdown on DISCONNECTED. It cancels that countdown when the device reconnects to the SSID
 * RMApplication reports as last seen. If the countdown runs out, every callback in the shared set
 * is invoked under the lock. The receiver, context and countdown task are static shared state, so
 * startLisener must be called before stopLisener.
 */
package com.letv.android.remotecontrol.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.letv.android.remotecontrol.RMApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NetStatusLisenterUtil {
	private static Context mContext;

	private static CheckThread checkThread;
	/**
	 * Guards callBacks; adding, removing and notifying all synchronize on it.
	 */
	public static byte[] lock = new byte[1];
	public static Set<NetworkDisconnectedCallBack> callBacks = new HashSet<NetworkDisconnectedCallBack>();
	// 如果断开连接的话 等秒钟向上层发送消息。

	public static void startLisener(Context context) {
		// A second registration is skipped while a receiver exists, and the context kept here is
		// the one later used to unregister.
		if (receiver == null) {
			mContext = context;
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			receiver = new ConnectionChangeReceiver();
			context.registerReceiver(receiver, mFilter);
		}
	}

	public static void stopLisener() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	static class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					//wifi断开：延迟进行判断
					startCheckThread();
				} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					String newSSID = RMApplication.getWifiSSID();
					// Reconnecting to the last recorded SSID cancels the pending countdown. A
					// different network only has its name recorded and leaves any running
					// countdown going, so callbacks can still fire.
					if(RMApplication.checkedLastSSID(newSSID)){
						//连接的是同一个wifi
						stopCheckThread();
					}else{
						if(!TextUtils.isEmpty(newSSID) && !"<unknown ssid>".equals(newSSID)){
							RMApplication.setLastSSID(newSSID);
						}
					}
				} else if (info.getState().equals(NetworkInfo.State.CONNECTING)) {
				}
			}

		}
	}

	private static class CheckThread extends AsyncTask<Void, Void, Boolean> {
		private boolean isStop = false;

		public void stopThread() {
			isStop = true;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// With dlna2irTime of 5 this sleeps about five seconds. stopThread ends the loop
			// early, and the interrupt from cancel(true) is caught, so the isStop check is what
			// ends it.
			for (int i = 0; !isStop && i < RMApplication.dlna2irTime; i++) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return isStop ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				notifyDisconnected();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private static ConnectionChangeReceiver receiver;

	public static void addNetCallBack(NetworkDisconnectedCallBack callBack) {
		if (callBack != null) {
			synchronized (lock) {
				callBacks.add(callBack);
			}
		}
	}

	public static void removeNetCallBack(NetworkDisconnectedCallBack callBack) {
		if (callBack != null) {
			synchronized (lock) {
				callBacks.remove(callBack);
			}
		}
	}

	private static void notifyDisconnected() {
		synchronized (lock) {
			Iterator<NetworkDisconnectedCallBack> iterator = callBacks
					.iterator();
			while (iterator.hasNext()) {
				NetworkDisconnectedCallBack callBack = iterator.next();
				if (callBack != null) {
					callBack.disconnected();
				}
			}
		}
	}

	public static interface NetworkDisconnectedCallBack {
		public void disconnected();
	}

	/**
	 * Sets the flag and cancels the task; AsyncTask then calls onCancelled instead of
	 * onPostExecute, so no notification is sent.
	 */
	private static void stopCheckThread() {
		if (checkThread != null) {
			checkThread.stopThread();
			checkThread.cancel(true);
		}
	}

	private static void startCheckThread() {
		// Stops any earlier countdown first so that only the newest disconnect is timed.
		stopCheckThread();
		checkThread = new CheckThread();
		checkThread.execute();
	}
}
