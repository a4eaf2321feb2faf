package com.letv.android.lcm;

import android.util.AndroidException;

/**
 * A push request that failed, with the push app's code: 2000 on the main thread, 2010 no network,
 * 2020 no push app, 2030 time out, 2050 a null argument.
 */
public class PushException extends AndroidException {

	private static final long serialVersionUID = -4419672403394880573L;

	private int code;

	public PushException(int code, String name) {
		super(name);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
