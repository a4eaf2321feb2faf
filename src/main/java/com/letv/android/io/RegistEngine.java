package com.letv.android.io;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.letv.android.io.utils.Constants;
import com.letv.android.io.utils.SystemUtils;

public class RegistEngine implements IoRegistInterface {
	private final Context context;
	private ComponentName component;
	private final WaitForResult registWait;

	{
		registWait = new WaitForResult();
	}

	RegistEngine(Context context) {
		this.context = context;
		component = SystemUtils.getPushComp();
	}

	/**
	 * Register each service you forward or backward with and wait for the
	 * push service's answer.
	 * 
	 * @param serviceId
	 *            the service ID to register with.
	 * @return true when the registration succeeded; otherwise an IoException
	 *         is thrown.
	 */
	public boolean register(String serviceId) throws IoException {
		SystemUtils.checkRunBefore(context);
		Intent intent = new Intent();
		intent.setComponent(component);
		intent.putExtra(Constants.EXTRA_PUSH,
				Constants.EXTRA_VALUE_REGISTER);
		intent.putExtra(Constants.EXTRA_PKG, context.getPackageName());
		intent.putExtra(Constants.EXTRA_SERVICE_ID, serviceId);
		intent.putExtra(Constants.EXTRA_SDK_VERSION,
				SystemUtils.getSdkVersion());
		return registAfter(intent);
	}

	private boolean registAfter(Intent intent) throws IoException {
		context.startService(intent);
		return registWait.waitFor();
	}

	public void onRegistReceive(Bundle extras, int rstCode) {
		String errorInfo = "";
		if (rstCode != 0) {
			errorInfo = extras.getString(Constants.EXTRA_VALUE_ERROR_INFO);
		}
		registWait.setResult(rstCode, errorInfo);
	}
}
