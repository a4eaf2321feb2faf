package com.synenix.audio.codec;

/** The encoded audio that the native encoder writes back. */
public class EncodeResult {
	private byte[] audio = null;

	public byte[] getAudio() {
		return audio;
	}
}
