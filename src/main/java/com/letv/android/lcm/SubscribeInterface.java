package com.letv.android.lcm;

import android.os.Bundle;

/**
 * Topic requests to the push app, answered through the on...Receive calls.
 */
interface SubscribeInterface {

	String querySubscribe(String appId) throws PushException;

	boolean subscribe(String appId, String topic) throws PushException;

	boolean unsubscribe(String appId, String topic) throws PushException;

	void onQuerySubscribeReceive(Bundle bundle, int result);

	void onSubscribeReceive(Bundle bundle, int result);

	void onUnSubscribeReceive(Bundle bundle, int result);
}
