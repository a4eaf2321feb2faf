package com.synenix.sdk.proguard;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/** The microphone settings: 16 kHz 16-bit mono PCM, and the longest recording in ms. */
public class RecordConfig {
	private int recordTime = 10000;

	public int getSampleRate() {
		return 16000;
	}

	public int getChannelConfig() {
		return AudioFormat.CHANNEL_IN_MONO;
	}

	public int getAudioFormat() {
		return AudioFormat.ENCODING_PCM_16BIT;
	}

	public int getAudioSource() {
		return MediaRecorder.AudioSource.MIC;
	}

	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}
}
