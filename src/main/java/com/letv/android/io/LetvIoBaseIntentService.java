/*
 * Base background service for forwarded-out payloads: the final onHandleIntent pulls the byte
 * array from the message extra on the worker thread, hands it to the subclass's onForwardOut, then
 * completes the wakeful intent.
 */
package com.letv.android.io;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.letv.android.io.utils.Constants;
import com.letv.android.io.utils.LogUtils;

public abstract class LetvIoBaseIntentService extends IntentService {

	public LetvIoBaseIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	final protected void onHandleIntent(Intent intent) {
		byte[] data = intent
				.getByteArrayExtra(Constants.EXTRA_VALUE_MESSAGE);
		LogUtils.i("forward out msg, len:" + data.length);
		onForwardOut(this, data);
		// Runs only after onForwardOut returns normally.
		LetvIoWakefulReceiver.completeWakefulIntent(intent);
	}

	protected abstract void onForwardOut(Context context, byte[] data);
}
