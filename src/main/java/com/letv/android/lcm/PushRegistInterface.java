/*
 * Declares push registration as request and answer pairs: the request methods bind or unbind a
 * user token, query, pause or resume an app, and register or unregister, each able to fail with a
 * PushException, while each on...Receive method takes the push app's answer as a bundle and an
 * integer result.
 */
package com.letv.android.lcm;

import android.os.Bundle;

import java.util.List;

/**
 * Registration requests to the push app, answered through the on...Receive calls.
 */
interface PushRegistInterface {

	boolean bindUser(String token) throws PushException;

	boolean unbindUser() throws PushException;

	String getAppState(String appId) throws PushException;

	boolean pause(String appId) throws PushException;

	boolean resume(String appId) throws PushException;

	/**
	 * Four register overloads: by app id and key, optionally with a user token, or by a list of
	 * sender ids, optionally with a token.
	 */
	String register(String appId, String appKey) throws PushException;

	String register(String appId, String appKey, String token) throws PushException;

	String register(String token, List<String> senderIds) throws PushException;

	String register(List<String> senderIds) throws PushException;

	boolean unRegister() throws PushException;

	boolean unRegister(String senderId) throws PushException;

	boolean unRegister(String appId, String appKey) throws PushException;

	void onBindReceive(Bundle bundle, int result);

	void onGetAppStateReceive(Bundle bundle, int result);

	void onPauseReceive(Bundle bundle, int result);

	void onRegistReceive(Bundle bundle, int result);

	void onResumeReceive(Bundle bundle, int result);

	void onUnRegistReceive(Bundle bundle, int result);
}
