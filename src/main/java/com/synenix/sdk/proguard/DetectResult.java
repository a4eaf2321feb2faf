/*
 * Carries the outcome of one SegmentDetector.processSamples call: the speech-started, speech-ended
 * and no-speech-timeout flags, plus the byte positions where speech started or ended.
 */
package com.synenix.sdk.proguard;

public class DetectResult {

	private boolean valid;
	private boolean speechEnded;
	private boolean speechStarted;
	private boolean noSpeech;
	private int startPos;
	private int endPos;

	public DetectResult() {
		setValid(false);
		speechStarted = false;
		setSpeechEnded(false);
		noSpeech = false;
		// Positions stay -1 unless the detector sets them, which happens only in the call where
		// speech starts or ends.
		startPos = -1;
		endPos = -1;
	}

	public int getStartPos() {
		return startPos;

	}

	public void setStartPos(final int pos) {
		this.startPos = pos;
	}

	public void setSpeechStarted(final boolean start) {
		speechStarted = start;
	}

	public boolean isSpeechStarted() {
		return speechStarted;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setNoSpeech(final boolean no) {
		noSpeech = no;
	}

	public void setEndPos(final int endPos) {
		this.endPos = endPos;
	}

	public boolean isNoSpeech() {
		return noSpeech;
	}

	public boolean isSpeechEnded() {
		return speechEnded;
	}

	public void setValid(final boolean valid) {
		this.valid = valid;
	}

	public void setSpeechEnded(final boolean speechEnded) {
		this.speechEnded = speechEnded;
	}

}
