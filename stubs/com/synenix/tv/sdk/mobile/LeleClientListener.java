/*
 * Declares the voice client's callbacks, with no defaults, so each implementer must define them
 * all.
 */
package com.synenix.tv.sdk.mobile;

import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.UnderstanderResult;

/** Stand-in for the TV voice client's listener interface (see LeleVoiceClient). */
public interface LeleClientListener {
    void onVoiceNoFound();

    void onVoiceEnd();

    void onVoiceBegin();

    void onResult(UnderstanderResult result);

    void onRecordStart();

    void onRecordEnd();

    void onFinish();

    void onError(ErrorCode errorCode);

    void onRecording(byte[] buffer, int volume);

    void onConnect();

    void onConnectFailed();

    void onDisconnect();
}
