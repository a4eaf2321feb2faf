/*
 * Outcome of startRecording: NONE on success, STATE_FAILED if the device fails to start.
 */
package com.synenix.sdk.proguard;

public enum RecordState {
	NONE, STATE_FAILED;
}
