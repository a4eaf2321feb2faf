package com.letv.android.remotecontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.letv.android.remotecontrol.service.PushService;

/**
 * Hands each message of the push app on to PushService, keeping the phone awake until the service
 * has handled it.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WakefulBroadcastReceiver.startWakefulService(context, new Intent(intent).setClass(context, PushService.class));
	}
}
