package com.synenix.audio.codec;

public class EncoderFactory {
	/** The BroadVoice32 fixed-point encoder that cloud recognition sends its audio in (codec 1). */
	public static AudioEncoder createBroadVoice32FixedPointEncoder() {
		return new BroadVoice32FixedPointEncoder();
	}
}
