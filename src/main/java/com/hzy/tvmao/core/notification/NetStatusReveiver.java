/*
 * Android broadcast receiver that turns connectivity broadcasts into NetStatusListener callbacks.
 * It keeps the last seen connection flag and network type in static fields shared by every
 * receiver instance.
 */
package com.hzy.tvmao.core.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.NetStatusUtil;

import java.util.ArrayList;

public class NetStatusReveiver extends BroadcastReceiver {

	private static ArrayList<NetStatusListener> listeners = new ArrayList<NetStatusListener>();

	private static boolean connected = false;

	private static NetStatusUtil.NetWorkType lastNetWorkType;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean nowConnect = NetStatusUtil.isConnected();
		NetStatusUtil.NetWorkType type = NetStatusUtil.getConnectType();
		LogUtil.i("Old:" + connected + "<------->New:" + nowConnect);
		// A broadcast that changes neither the connected flag nor the network type is dropped, so
		// listeners hear only real transitions.
		if (connected == nowConnect && lastNetWorkType == type) {
			return;
		}
		connected = nowConnect;
		lastNetWorkType = type;
		for (NetStatusListener l : listeners) {
			l.onNetStatusChanged(connected, NetStatusUtil.getConnectType());
		}
	}


	public static interface NetStatusListener {

		void onNetStatusChanged(boolean connected, NetStatusUtil.NetWorkType type);
	}
}
