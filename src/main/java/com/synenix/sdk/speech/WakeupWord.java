package com.synenix.sdk.speech;

/** A word that wakes the wake-up engine. */
public class WakeupWord {
	private final String word;

	public WakeupWord(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
