/*
 * Keeps one shared Android AudioRecord behind a lazily created instance. startRecord closes any
 * open recorder, sizes the buffer with AudioRecord.getMinBufferSize, builds and starts the
 * recorder, and returns 0 or -1. read then pulls bytes from it until stop or release closes it.
 * getMinBufferSize returns the size from the last start attempt.
 */
package com.synenix.sdk.proguard;

import android.media.AudioRecord;

import com.synenix.common.LeleLog;

class AudioRecorder {
	private static LeleLog logger = LeleLog.getLogger(AudioRecorder.class
			.getSimpleName());
	private static AudioRecorder instance = null;

	private AudioRecord audioRecord;
	private int minBufferSize;

	private AudioRecorder() {
		minBufferSize = 0;
		audioRecord = null;
	}

	public static synchronized AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	public synchronized int getMinBufferSize() {
		return this.minBufferSize;
	}

	public synchronized int startRecord(RecordConfig config) {
		if (audioRecord != null) {
			release();
		}
		logger.printInfo("AudioRecord start");
		this.minBufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(),
				config.getChannelConfig(), config.getAudioFormat());
		// A non-positive size is the platform's error result for an unsupported rate, channel or
		// format combination, so no recorder is built.
		if (this.minBufferSize <= 0) {
			logger.printError("minBufferSize:" + this.minBufferSize);
			this.audioRecord = null;
			return -1;
		}
		logger.printDebug("new AudioRecord");
		try {
			audioRecord = new AudioRecord(config.getAudioSource(), config.getSampleRate(),
					config.getChannelConfig(), config.getAudioFormat(), minBufferSize);
		} catch (IllegalArgumentException e) {
			logger.printError("new AudioRecord:"+e.getStackTrace());
			this.audioRecord = null;
			return -1;
		}

		if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			logger.printError("record state:" + audioRecord.getState());
			audioRecord.release();
			audioRecord = null;
			return -1;
		}
		logger.printDebug("AudioRecord startRecording");
		audioRecord.startRecording();
		try {
			// A recorder still STOPPED after startRecording did not begin capturing, so it is
			// released and -1 is returned.
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
				logger.printError("recording state:"
						+ audioRecord.getRecordingState());
				release();
				return -1;
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns 0 rather than an error when nothing is recording, so a caller that polls after stop
	 * sees an empty read.
	 */
	public synchronized int read(byte[] data, int offset, int len) {
		if (audioRecord != null)
			return audioRecord.read(data, offset, len);
		else
			return 0;
	}

	public synchronized void stop() {
		release();
	}

	public void release() {
		if (audioRecord != null) {
			logger.printDebug("AudioRecord stop");
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

}
