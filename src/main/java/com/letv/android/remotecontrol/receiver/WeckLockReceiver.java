/*
 * Forwards two custom broadcast actions to the application singleton: the pause action calls its
 * pause() and the resume action calls its resume(). Each call is logged after it runs, and any
 * other action is ignored.
 */
package com.letv.android.remotecontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.interfases.IRunningService;

import java.util.ArrayList;
import java.util.List;

public class WeckLockReceiver extends BroadcastReceiver {

	private static final String TAG = "WeckLockReceiver";
	private List<IRunningService> mRunningService = new ArrayList<IRunningService>();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Only these two exact action strings do anything, and the log line is written only after
		// the singleton call has returned.
		if (action.equals("com.letv.android.remotecontrol.ACTION_PAUSE_SERVICE")) {
			pause();
			LogUtil.d(TAG, "Pause service mabe stop it");
		} else if (action.equals("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE")) {
			resume();
			LogUtil.d(TAG, "Resume service mabe start it");
		}
	}

	private void pause() {
		RMApplication.getSingleton().pause();
	}

	private void resume() {
		RMApplication.getSingleton().resume();
	}

}
