/*
 * Sends the time-window request to the push app's service as an intent and blocks the caller until
 * onSetTimeReceive passes on the answer.
 */
package com.letv.android.lcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.letv.android.lcm.utils.PushLogUtils;
import com.letv.android.lcm.utils.PushSystemUtils;

/**
 * The hours in which the push app may deliver this app's messages, set over the same
 * request and answer scheme as RegistEngine.
 */
class PushSetting {
	private final Context context;
	private final ComponentName component;
	/**
	 * Shared between setTimePush, which waits on it, and onSetTimeReceive, which wakes it.
	 */
	private final WaitForResult setTimeWait = new WaitForResult();

	PushSetting(Context context) {
		this.context = context;
		this.component = PushSystemUtils.getPushComp();
	}

	boolean setTimePush(int startHour, int startMin, int endHour, int endMin) throws PushException {
		PushSystemUtils.checkRunBefore(context);
		Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
		intent.setComponent(component);
		intent.putExtra("pkg", context.getPackageName());
		intent.putExtra("start_hour", startHour);
		intent.putExtra("start_min", startMin);
		intent.putExtra("end_hour", endHour);
		intent.putExtra("end_min", endMin);
		intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_TIMEPUSH");
		PushLogUtils.d("setTimePush:" + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
		context.startService(intent);
		// Blocks up to 40 s: true when the answer's result is 0, else a PushException with its
		// code, or 2030 if none came.
		return setTimeWait.waitFor();
	}

	void onSetTimeReceive(Bundle bundle, int result) {
		// Error text is read from the bundle only for a failing result; a success leaves it empty.
		String errorInfo = "";
		if (result != 0) {
			errorInfo = bundle.getString("value_error_info");
		}
		setTimeWait.setResult(result, errorInfo);
	}
}
