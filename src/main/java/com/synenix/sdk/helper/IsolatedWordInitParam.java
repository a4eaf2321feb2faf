/*
 * Has no fields; initIsolatedWordEngine only needs a non-null instance.
 */
package com.synenix.sdk.helper;

public class IsolatedWordInitParam {
	
}
