/*
 * Sends caller data to the push service one way: forwardIn builds an explicit Intent to the push
 * service component fetched at construction, marks it as a forward-in request with the caller's
 * package, service ID, module and payload, and starts the service without waiting for a reply.
 */
package com.letv.android.io;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.letv.android.io.utils.Constants;
import com.letv.android.io.utils.SystemUtils;

public class ForwardEngine implements IoForwardInterface {

	private final Context context;
	private ComponentName component;

	ForwardEngine(Context context) {
		this.context = context;
		component = SystemUtils.getPushComp();
	}

	/**
	 * data must be non-null, since its length is read for the log before anything is sent.
	 */
	public void forwardIn(String serviceId, String module, byte[] data) {
		Log.i("forward sdk", "forward in data, len:" + data.length + ", serviceId:"
				+ serviceId + ", module:" + module);
		Intent i = new Intent();
		i.setComponent(component);
		i.putExtra(Constants.EXTRA_PUSH, Constants.EXTRA_VALUE_FORWARD_IN);
		i.putExtra(Constants.EXTRA_PKG, context.getPackageName());
		i.putExtra(Constants.EXTRA_SERVICE_ID, serviceId);
		i.putExtra(Constants.EXTRA_MODULE, module);
		i.putExtra(Constants.EXTRA_VALUE_MESSAGE, data);

		context.startService(i);
	}

}
