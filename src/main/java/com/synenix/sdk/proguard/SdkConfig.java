/*
 * Keeps its own LeleAccout, which each setAccount replaces with a new object filled by copyFrom,
 * and reads the app id, key, secret and service URL from it.
 */
package com.synenix.sdk.proguard;

import com.synenix.sdk.LeleAccout;

/** The account the SDK was initialised with. */
public class SdkConfig {
	private LeleAccout account = new LeleAccout();

	public void setAccount(LeleAccout acc) {
		account = new LeleAccout();
		account.copyFrom(acc);
	}

	public String getAppId() {
		return account.appId;
	}

	public String getAppKey() {
		return account.appKey;
	}

	public String getAppSecret() {
		return account.appSecret;
	}

	public String getServiceUrl() {
		return account.serviceUrl;
	}
}
