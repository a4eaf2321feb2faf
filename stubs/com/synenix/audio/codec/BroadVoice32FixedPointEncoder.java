package com.synenix.audio.codec;

import com.synenix.common.Session;

/**
 * Stand-in for the native BroadVoice32 codec library of the speech SDK, which this build does not
 * have: like the SDK's own encoders when their library fails to load, it is never usable, so
 * AudioEncoder answers CodecError.JNI_LOAD and cloud recognition reports JNILIB_LOAD_FAILED.
 */
class BroadVoice32FixedPointEncoder extends AudioEncoder {
	@Override
	protected boolean CanUse() {
		return false;
	}

	@Override
	protected int startUseJni(EncodeParam param, Session session) {
		return CodecError.JNI_LOAD.ordinal();
	}

	@Override
	protected int encodeUseJni(Session session, byte[] pcmBuf, EncodeResult result) {
		return CodecError.JNI_LOAD.ordinal();
	}

	@Override
	protected int stopUseJni(Session session) {
		return CodecError.JNI_LOAD.ordinal();
	}
}
