/*
 * Pairs a function's display label with its numeric key id.
 */
package com.letv.android.remotecontrol.entity;

public class CodesetFunction {

	/**
	 * 功能的label
	 */
	public String mLabel;
	
	/**
	 * 功能的KeyValue
	 */
	public int mKeyId;

	public CodesetFunction(String label, int keyId) {
		super();
		mLabel = label;
		mKeyId = keyId;
	}
	
}
