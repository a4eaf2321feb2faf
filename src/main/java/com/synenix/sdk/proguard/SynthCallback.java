/*
 * Receives synthesis events; returning false from onAudio makes SynthThread stop.
 */
package com.synenix.sdk.proguard;

import com.synenix.sdk.ErrorCode;

public interface SynthCallback {
	public void onEnd();

	public void onError(ErrorCode error);

	public boolean onAudio(int startTextPos, int endTextPos, byte[] audio);
}
