package com.letv.android.remotecontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

/**
 * When the user leaves for the home screen by the home key, asks the app's background services to
 * pause (WeckLockReceiver hears it); the app's screens resume them when they show again.
 */
public class HomeKeyBroadcast extends BroadcastReceiver {

	private static final String TAG = "HomeKeyBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			LogUtil.d(TAG, "home key, pause services");
			context.sendBroadcast(new Intent("com.letv.android.remotecontrol.ACTION_PAUSE_SERVICE"));
		}
	}
}
