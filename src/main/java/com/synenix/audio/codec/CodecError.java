package com.synenix.audio.codec;

/** Encoder results. The native encoder returns their ordinals, so NONE stays first. */
public enum CodecError {
	NONE, JNI_LOAD, PARAM_INVALID, ENCODER_HAS_START, ENCODER_NOT_START
}
