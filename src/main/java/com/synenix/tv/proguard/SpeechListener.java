package com.synenix.tv.proguard;

import com.synenix.sdk.speech.UnderstanderListener;

/** The listener SpeechManager hands to its Understander. */
public interface SpeechListener extends UnderstanderListener {
}
