/*
 * Mutable VAD settings that InitHelper.initVadEnhancer passes to VadEnhancer.init. Getters return
 * fields as stored, and setters accept any value, including zero or negatives.
 */
package com.synenix.sdk.helper;

public class VadEnhancerInitParam {
	
	public int getMaxFeedSize() {
		return maxFeedSize;
	}
	public void setMaxFeedSize(int maxFeedSize) {
		this.maxFeedSize = maxFeedSize;
	}
	public float getBeam() {
		return beam;
	}
	public float getThreshold() {
		return threshold;
	}
	public float getMaxTailingSil() {
		return maxTailingSil;
	}
	public float getMinVoice() {
		return minVoice;
	}
	public float getMinVoicePower() {
		return minVoicePower;
	}
	
	public void setBeam(float beam) {
		this.beam = beam;
	}
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
	public void setMaxTailingSil(float maxTailingSil) {
		this.maxTailingSil = maxTailingSil;
	}
	public void setMinVoice(float minVoice) {
		this.minVoice = minVoice;
	}
	public void setMinVoicePower(float minVoicePower) {
		this.minVoicePower = minVoicePower;
	}
	
	/**
	 * These initializers are the values a fresh instance carries; only the matching setter changes
	 * them, and nothing here clamps or rescales them.
	 */
	private int maxFeedSize 	= 16000;
	private float beam 			= 1000;
	private float threshold		= 0.5f;		// 音频打分置信度
	private float maxTailingSil	= 0.2f;		// 静音时长
	private float minVoice		= 0.25f;	// 有效音频时长
	private float minVoicePower	= 8.0f;
}
