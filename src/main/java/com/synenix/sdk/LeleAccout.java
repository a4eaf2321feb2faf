/*
 * Holds the credentials and service URL that LeleUtility.init takes; validate() checks them in a
 * fixed order and returns the first failing ErrorCode, or NONE.
 */
package com.synenix.sdk;

import com.synenix.common.Utils;

public class LeleAccout {

	public String appKey = null;
	public String appId = null;
	public String appSecret = null;
	
	public String serviceUrl = "http://speech-api.example";
	
	/**
	 * Order decides the code: an empty appId gives APPID_MISSING before the numeric test, so "abc"
	 * gives APPID_INVALID; an empty serviceUrl gives UNKNOWN, not SERVICEURL_INVALID.
	 */
	ErrorCode validate() {
		if (Utils.StringIsEmpty(this.appId)) {
			return ErrorCode.APPID_MISSING;
		}
		if (!Utils.StringIsNumber(this.appId)) {
			return ErrorCode.APPID_INVALID;
		}
		if (Utils.StringIsEmpty(this.appKey)) {
			return ErrorCode.APPKEY_MISSING;
		}
		if (Utils.StringIsEmpty(this.appSecret)) {
			return ErrorCode.APPSECRET_MISSING;
		}
		if (Utils.StringIsEmpty(this.serviceUrl)) {
			return ErrorCode.UNKNOWN;
		}
		if (!Utils.StringIsURL(this.serviceUrl)) {
			return ErrorCode.SERVICEURL_INVALID;
		}
		return ErrorCode.NONE;
	}
	
	public void copyFrom(LeleAccout accout) {
		this.appId = accout.appId;
		this.appKey = accout.appKey;
		this.appSecret = accout.appSecret;
		this.serviceUrl = accout.serviceUrl;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	/**
	 * Values that Utils.StringIsEmpty rejects are ignored, so serviceUrl keeps its current value.
	 */
	public void setServiceUrl(String serviceUrl) {
		if (!Utils.StringIsEmpty(serviceUrl)) {
			this.serviceUrl = serviceUrl;
		}
	}
}
