/*
 * Pairs a display label with an integer key id for one remote function.
 */
package com.elvora.biz;

public class CodesetFunction {
	
	public String mLabel;
	public int mKeyId;
	
	public CodesetFunction(String label, int mKeyId) {
		this.mLabel = label;
		this.mKeyId = mKeyId;
	}
}
