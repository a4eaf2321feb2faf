/*
 * Mutable wakeup settings that InitHelper.initWakeupEngine passes to HeyLocalTask.init. Getters
 * return fields as stored, and setters apply no range checks.
 */
package com.synenix.sdk.helper;

public class WakeupInitParam {

	public float getBeam() {
		return beam;
	}
	public float getLmWeight() {
		return lmWeight;
	}
	public int getMaxFeedSize() {
		return maxFeedSize;
	}
	public int getMaxNToken() {
		return maxNToken;
	}
	public float getThreshold() {
		return threshold;
	}
	public float getWordPenalty() {
		return wordPenalty;
	}
	
	public void setBeam(float beam) {
		this.beam = beam;
	}
	public void setLmWeight(float lmWeight) {
		this.lmWeight = lmWeight;
	}
	public void setMaxFeedSize(int maxFeedSize) {
		this.maxFeedSize = maxFeedSize;
	}
	public void setMaxNToken(int maxNToken) {
		this.maxNToken = maxNToken;
	}
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
	public void setWordPenalty(float wordPenalty) {
		this.wordPenalty = wordPenalty;
	}

	/**
	 * Defaults differ from VadEnhancerInitParam even where names match: beam is 100 here against
	 * 1000 there, and maxFeedSize is 32000 against 16000.
	 */
	private float beam 			= 100;
	private int maxNToken 		= 10000;
	private float threshold		= 0.5f;
	private float lmWeight		= 1.0f;
	private int maxFeedSize		= 32000;
	private float wordPenalty	= 1.0f;
}
