/*
 * Synthesis status values: none, or an invalid parameter.
 */
package com.synenix.sdk.proguard;

public enum SynthStatus {
	NONE, PARAM_INVALID
}
