package com.synenix.audio.vad;

/** What the native VAD enhancer writes back: speech start and end, -1 while not found. */
public class VadEnhancerResult {
	private int start = -1;
	private int end = -1;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
