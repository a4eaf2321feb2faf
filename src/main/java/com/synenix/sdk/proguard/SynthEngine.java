/*
 * Base class for synthesis engines. Subclasses report through OnSuccessResponse or ReturnError,
 * which call ttsProcess when it is set and then cancel the engine even when no callback is set.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.synth.TtsParam;
import com.synenix.sdk.ErrorCode;

public abstract class SynthEngine {
	public SynthCallback ttsProcess = null;
	public TtsParam param = null;

	public abstract void synthText(String text, SynthCallback ttsProcess);

	public abstract void cancel();

	public void OnSuccessResponse(int inBegPos, int outEndPos, byte[] data) {
		if (canCallBack()) {
			ttsProcess.onAudio(0, outEndPos, data);
		}
		cancel();
	}

	public void ReturnError(ErrorCode errorCode) {
		if (canCallBack()) {
			ttsProcess.onError(errorCode);
		}
		cancel();
	}

	public boolean canCallBack() {
		return ttsProcess != null;
	}
}
