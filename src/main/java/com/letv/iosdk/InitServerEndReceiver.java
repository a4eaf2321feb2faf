/*
 * Reacts to broadcasts from a push service. The started action is only logged. The connected
 * action is forwarded as a new "RemoteControl_GroupChat.ACTION_PUSH_SERVER_RESET" broadcast, so
 * group-chat code can respond to a fresh push connection. Any other action, or a null intent, is
 * ignored.
 */
package com.letv.iosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

public class InitServerEndReceiver extends BroadcastReceiver{

	private static final String TAG = "chat_"+InitServerEndReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e(TAG, "onReceive ");
		if (intent!=null) {
			String action = intent.getAction();
			if ("com.stv.stvpush.ACTION_SERVICE_STARTED".equals(action)) {
				LogUtil.e(TAG, "Service is started !");
			}else if("com.stv.stvpush.ACTION_CONNECTED_PUSH".equals(action)){
				LogUtil.e(TAG, "Connected push server !");
				sendActionBrodcast(context,"RemoteControl_GroupChat.ACTION_PUSH_SERVER_RESET");
			}
		}
	}
	

	/**
	 * Sends an intent with only an action and no extras or component, so any receiver registered
	 * for that action gets it.
	 */
	private void sendActionBrodcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

}
