/*
 * Holds recording options with defaults. The range-checked setters silently ignore values outside
 * their range and keep the previous value.
 */
package com.synenix.sdk.proguard;

public class RecordConfig2 {

	private boolean spectEnabled;
	/**
	 * 16 kHz PCM by default, and the class has no setter for it.
	 */
	private AudioFormat format = AudioFormat.AUDIO_FORMAT_PCM16K16BIT;
	private int timeoutMs = 10000; //录音时长 200-60000ms 
	private int silenceTimeoutMs = 800; //静音超时时长 200-30000ms 
	private int sensitivity = 10; //灵敏度 0 -100
	private boolean enableVad = true; //是否开启静音检测维护

	public enum AudioFormat {
		/** Pcm with 16,000 Hz, 16 bit per sample. */
		AUDIO_FORMAT_PCM16K16BIT,
		/** Pcm with 8,000 Hz, 16 bit per sample. */
		AUDIO_FORMAT_PCM8K16BIT
	}
	
	public int getTimeoutMs() {
		return timeoutMs;
	}

	public AudioFormat getFormat() {
		return format;
	}

	//最大录音时间(ms)
	public void setTimeoutMs(final int timeoutMs) {
		// For example, setTimeoutMs(100) leaves the timeout at 10000.
		if (timeoutMs <= 60000 && timeoutMs >= 200) {
			this.timeoutMs = timeoutMs;
		}
	}
	//尾点静音检测
	public void setEnableVad(final boolean enableVad) {
		this.enableVad = enableVad;
	}
	
	public boolean isEnableVad() {
		return enableVad;
	}

	public int getSilenceTimeoutMs() {
		return silenceTimeoutMs;
	}

	//尾点静音持续时间(ms)，默认800，即静音超过0.8秒
	public void setSilenceTimeoutMs(final int silenceTimeoutMs) {
		// 100 is below the range, so it would keep the 800 default.
		if (silenceTimeoutMs <= 30000 && silenceTimeoutMs >= 200) {
			this.silenceTimeoutMs = silenceTimeoutMs;
		}
	}

	public void setSpectEnabled(final boolean spectEnabled){
		this.spectEnabled = spectEnabled;
	}
	
	public boolean isSpectEnabled(){
		return spectEnabled;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	//识别结束的灵敏度
	public void setSensitivity(final int sensitivity) {
		// Both bounds are inclusive, so 0 and 100 are accepted.
		if (sensitivity <= 100 && sensitivity >= 0) {
			this.sensitivity = sensitivity;
		}
	}
}
