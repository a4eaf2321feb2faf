/*
 * Callbacks a recognition task uses to hand back understood results, error codes and recorded
 * audio.
 */
package com.synenix.audio.recog;

import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.UnderstanderResult;

public interface RecogListener
{
	void onVadRecording(byte[] data, boolean begin, boolean end,long timestamp);

	void onResult(UnderstanderResult result);

	void onError(ErrorCode code);
}
