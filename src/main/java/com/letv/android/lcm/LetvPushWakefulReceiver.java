package com.letv.android.lcm;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Base of the app's receiver of push messages: it starts the app's LetvPushBaseIntentService with
 * startWakefulService, and the service releases the wake lock with completeWakefulIntent once it
 * has handled the message.
 */
public abstract class LetvPushWakefulReceiver extends WakefulBroadcastReceiver {
}
