package com.synenix.audio.vad;

import com.synenix.common.Utils;

/**
 * Tuning values sent with every processJni call. VadEnhancer holds one static instance, so an
 * update affects all sessions.
 */
public class VadEnhancerParam {
	private float beam = 1000;
	private float threshold = 0.5f;
	private float minVoicePower = 8.0f;
	private float maxTailingSil = 0.2f;
	private float minVoice = 0.25f;
	/**
	 * @return the beam
	 */
	public float getBeam() {
		return beam;
	}
	/**
	 * @return the maxTailingSil
	 */
	public float getMaxTailingSil() {
		return maxTailingSil;
	}
	/**
	 * @return the minVoice
	 */
	public float getMinVoice() {
		return minVoice;
	}
	/**
	 * @return the minVoicePower
	 */
	public float getMinVoicePower() {
		return minVoicePower;
	}
	/**
	 * @return the threshold
	 */
	public float getThreshold() {
		return threshold;
	}
	/**
	 * @param beam the beam to set
	 */
	void setBeam(float beam) {
		this.beam = beam;
	}
	/**
	 * @param maxTailingSil the maxTailingSil to set
	 */
	void setMaxTailingSil(float maxTailingSil) {
		this.maxTailingSil = maxTailingSil;
	}
	/**
	 * @param minVoice the minVoice to set
	 */
	void setMinVoice(float minVoice) {
		this.minVoice = minVoice;
	}
	/**
	 * @param minVoicePower the minVoicePower to set
	 */
	void setMinVoicePower(float minVoicePower) {
		this.minVoicePower = minVoicePower;
	}
	/**
	 * @param threshold the threshold to set
	 */
	void setThreshold(float threshold) {
		this.threshold = threshold;
	}
	@Override
	public String toString() {
		// Uses the same key=value,... format that updateByString reads.
		return "beam=" + beam + ",threshold=" + threshold + ",minVoicePower=" + minVoicePower + ",maxTailingSil=" + maxTailingSil + ",minVoice=" + minVoice;
	}
	
	/**
	 * Keys are matched case-insensitively and trimmed. Entries without exactly one '=' and unknown
	 * keys are ignored. A non-numeric value throws NumberFormatException, and entries before it
	 * stay applied. Example: "beam=500, Threshold=0.6".
	 */
	public void updateByString(String param) {
		if (Utils.StringIsEmpty(param)) {
			return;
		}
		String cms[] = param.split(",");
		for (String cm : cms) {
			String keyValue[] = cm.split("=");
			if (keyValue.length == 2) {
				String key = keyValue[0].trim();
				String val = keyValue[1].trim();
				if (key.equalsIgnoreCase("beam")) {
					setBeam(Float.parseFloat(val));
				} 
				if (key.equalsIgnoreCase("threshold")) {
					setThreshold(Float.parseFloat(val));
				}
				if (key.equalsIgnoreCase("minVoicePower")) {
					setMinVoicePower(Float.parseFloat(val));
				}
				if (key.equalsIgnoreCase("maxTailingSil")) {
					setMaxTailingSil(Float.parseFloat(val));
				}
				if (key.equalsIgnoreCase("minVoice")) {
					setMinVoice(Float.parseFloat(val));
				}
			}
		}
	}
	
}
