/*
 * Subscribes to topics, unsubscribes from them and lists them for an app id by sending intents to
 * the push service and blocking for the reply. Each public call builds an explicit intent in a
 * Before method, fills in the operation code, package and arguments in a Wrap method, then starts
 * the service and waits in an After method. The on...Receive callbacks store the reply in the
 * matching waiter, which releases the blocked call. querySubscribe returns the topic string, and
 * the other two calls return a boolean.
 */
package com.letv.android.lcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.letv.android.lcm.utils.PushLogUtils;
import com.letv.android.lcm.utils.PushSystemUtils;

public class SubscribeEngine implements SubscribeInterface {
	private final Context context;
	/**
	 * One waiter per operation, so replies to subscribe, unsubscribe and query never complete each
	 * other's calls.
	 */
	private final WaitForResult subscribeWait = new WaitForResult();
	private final WaitForResult unSubscribeWait = new WaitForResult();
	private final WaitForString querySubWait = new WaitForString();

	/**
	 * Resolved once in the constructor and set on every intent.
	 */
	ComponentName component;
	LetvPushManager manager;

	SubscribeEngine(Context context) {
		this.context = context;
		this.component = PushSystemUtils.getPushComp();
	}

	private String querySubscribeAfter(Intent intent) throws PushException {
		context.startService(intent);
		return querySubWait.waitFor();
	}

	/**
	 * Only the query builder attaches the SDK version.
	 */
	private Intent querySubscribeBefore() throws PushException {
		PushSystemUtils.checkRunBefore(context);
		Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
		intent.setComponent(component);
		intent.putExtra("sdk_version", LetvPushManager.getSdkVersion());
		return intent;
	}

	private boolean subscribeAfter(Intent intent) throws PushException {
		context.startService(intent);
		return subscribeWait.waitFor();
	}

	private Intent subscribeBefore() throws PushException {
		PushSystemUtils.checkRunBefore(context);
		Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");

		intent.setComponent(component);
		return intent;
	}

	private boolean unSubscribeAfter(Intent intent) throws PushException {
		context.startService(intent);

		return unSubscribeWait.waitFor();
	}

	private Intent unSubscribeBefore() throws PushException {
		PushSystemUtils.checkRunBefore(context);
		Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");

		intent.setComponent(component);
		return intent;
	}

	@Override
	public void onQuerySubscribeReceive(Bundle bundle, int result) {
		String errorInfo = "";
		if (result != 0) {
			errorInfo = bundle.getString("value_error_info");
		}
		// Topics are stored even on failure; waitFor throws before returning them when the result
		// is nonzero.
		String topics = bundle.getString("topics");
		querySubWait.setResult(topics, result, errorInfo);
		
		PushLogUtils.d("onQuerySubscribeReceive:topics=" + topics);
	}

	@Override
	public void onSubscribeReceive(Bundle bundle, int result) {
		String errorInfo = "";
		if (result != 0) {
			errorInfo = bundle.getString("value_error_info");
		}
		// The registration id is read only for logging; subscribeWait records just the result and
		// the error text.
		String regId = bundle.getString("value_regid");
		subscribeWait.setResult(result, errorInfo);
		
		PushLogUtils.d("onSubscribeReceive:regID=" + regId);
	}

	@Override
	public void onUnSubscribeReceive(Bundle bundle, int result) {
		String errorInfo = "";
		if (result != 0) {
			errorInfo = bundle.getString("value_error_info");
		}
		unSubscribeWait.setResult(result, errorInfo);
		PushLogUtils.d("onUnSubscribeReceive:result=" + result);
	}

	/**
	 * Returns the reply's "topics" value, or throws PushException for a nonzero result, including
	 * the timeout code WaitForString presets.
	 */
	@Override
	public String querySubscribe(String appid) throws PushException {
		Intent intent = querySubscribeBefore();
		querySubscribeWrap(intent, appid);
		return querySubscribeAfter(intent);
	}

	void querySubscribeWrap(Intent intent, String appid) {
		PushLogUtils.d("unsubscribe:appId=" + appid);
		intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_QUERY_TOPIC");
		intent.putExtra("pkg", context.getPackageName());
		intent.putExtra("app_id", appid);
	}

	/**
	 * Completes through onSubscribeReceive and returns subscribeWait's boolean.
	 */
	public boolean subscribe(String appid, String topic) throws PushException {
		Intent intent = subscribeBefore();
		subscribeWrap(intent, appid, topic);
		return subscribeAfter(intent);
	}

	void subscribeWrap(Intent intent, String appid, String topic) {
		PushLogUtils.d((new StringBuilder("subscribe:appId=")).append(appid).append("\ntopic=").append(topic).toString());
		intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_SUBSCRIBE");
		intent.putExtra("pkg", context.getPackageName());
		intent.putExtra("app_id", appid);
		intent.putExtra("topic", topic);
	}

	/**
	 * Same shape as subscribe but with the UNSUBSCRIBE code, and completed by
	 * onUnSubscribeReceive.
	 */
	public boolean unsubscribe(String appid, String topic) throws PushException {
		Intent intent = unSubscribeBefore();
		unsubscribeWrap(intent, appid, topic);
		return unSubscribeAfter(intent);
	}

	void unsubscribeWrap(Intent intent, String appid, String topic) {
		PushLogUtils.d((new StringBuilder("unsubscribe:appId=")).append(appid).append("\ntopic=").append(topic).toString());
		intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNSUBSCRIBE");
		intent.putExtra("pkg", context.getPackageName());
		intent.putExtra("app_id", appid);
		intent.putExtra("topic", topic);
	}

}
