package com.letv.iosdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.letv.android.io.LetvIoWakefulReceiver;

/**
 * Takes the push app's forward-out broadcast (RMApplication.registIOSDKReceiver registers it) and
 * hands the frame it carries to LetvIoIntentService, holding a wake lock until that has read it.
 */
public class WeakMessageReceiver extends LetvIoWakefulReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context, LetvIoIntentService.class)));
    }
}
