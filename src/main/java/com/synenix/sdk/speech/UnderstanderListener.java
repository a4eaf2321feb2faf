package com.synenix.sdk.speech;

import com.synenix.sdk.CommonListener;
import com.synenix.sdk.ErrorCode;

/** The events of a recognition session (Understander, Wakeuper, IsolatedWordRecognizer). */
public interface UnderstanderListener extends CommonListener {
	void onVoiceBegin();

	void onVoiceEnd();

	void onVoiceNoFound();

	void onError(ErrorCode error);

	void onResult(UnderstanderResult result);

	void onFinish();

	void onRecordStart();

	void onRecording(byte[] data, int volume);

	void onRecordEnd();

	/** The audio that voice detection passes on, with its first and last packet marked. */
	void onVadRecording(byte[] data, boolean isBegin, boolean isEnd, long timeStamp);

	/** The audio before the VAD enhancer worked on it. */
	void onVadBeforeVadEnhanceRecording(byte[] data, boolean isBegin, boolean isEnd, boolean isVoice);
}
