package com.letv.android.io;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Base of the app's receiver of forward-out messages: it starts the app's LetvIoBaseIntentService
 * with startWakefulService, and the service releases the wake lock with completeWakefulIntent once
 * it has read the message.
 */
public abstract class LetvIoWakefulReceiver extends WakefulBroadcastReceiver {
}
