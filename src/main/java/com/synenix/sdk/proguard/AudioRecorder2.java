/*
 * Captures audio from the shared AudioRecorder device on a background thread and buffers it for a
 * consumer. startRecording restarts the device and spawns a thread that loops over readFrame,
 * which appends each read to a chunk list. readAudio waits for enough bytes, then drains the list
 * through takeAudio. The list has its own lock, and readLock keeps a device read from overlapping
 * a restart.
 */
package com.synenix.sdk.proguard;

import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;

import java.util.ArrayList;

public class AudioRecorder2 {
	private static LeleLog logger = LeleLog.getLogger(AudioRecorder2.class
			.getSimpleName());
	private static AudioRecorder2 instance = null;
	private UnderstanderListenerHandler listener;
	private AudioRecorder recordDevice = AudioRecorder.getInstance();
	private Object readLock = new Object();
	private int bufferSize = 0;
	private volatile boolean stopped = false;
	private ArrayList<byte[]> chunks = new ArrayList<byte[]>();
	private volatile int totalBytes = 0;
	private volatile Thread recordThread = null;
	private int errorCount = 0;
	RecordConfig params = new RecordConfig();
	private AudioRecorder2() {
	}

	public static synchronized AudioRecorder2 getInstance() {
		if (instance == null) {
			instance = new AudioRecorder2();
		}
		return instance;
	}

	private void appendChunk(byte[] data) {
		synchronized (chunks) {
			chunks.add(data);
			totalBytes += data.length;
		}
	}

	private void readFrame() {
		if (stopped) {
			return;
		}
		int size = 0;
		byte[] tmp = new byte[bufferSize];
		synchronized (readLock) {
			size = recordDevice.read(tmp, 0, tmp.length);
		}
		if (size == tmp.length) {
			appendChunk(tmp);
			errorCount = 0;
		} else if (size > 0) {
			// A short read is copied into an exact-size array so that no unread bytes end up in
			// the chunk.
			byte[] exact = new byte[size];
			System.arraycopy(tmp, 0, exact, 0, size);
			appendChunk(exact);
			errorCount = 0;
		} else {
			logger.printDebug("AudioRecord read ret:" + size
					+ "audioRecordErrorCount:" + errorCount);
			Utils.SleepCatchException(50);
			errorCount++;
			// errorCount resets only on a successful read, so from the sixth straight failure on,
			// every further failure posts AUDIO_DEVICE_ERROR.
			if (errorCount > 5 && listener != null) {
				listener.postError(ErrorCode.AUDIO_DEVICE_ERROR);
			}
		}
	}

	private byte[] takeAudio() {
		synchronized (chunks) {
			byte[] ret = null;
			ret = Utils.combineByteArrayList(chunks);
			chunks.clear();
			totalBytes = 0;
			return ret;
		}
	}

	private void recordLoop() {
		// The loop also exits once a later startRecording replaces recordThread, so an old loop
		// stops reading after a restart.
		while (!stopped && recordThread == Thread.currentThread()) {
			readFrame();
		}
		errorCount = 0;
	}

	public synchronized RecordState startRecording(
			UnderstanderListenerHandler listener, RecordConfig params) {
		synchronized (readLock) {
			this.listener = listener;
			recordDevice.stop();
			stopped = false;
			this.params = params;
			if (recordDevice.startRecord(params) != 0) {
				logger.printError("record start failed");
				return RecordState.STATE_FAILED;
			}
			bufferSize = recordDevice.getMinBufferSize();
		}
		errorCount = 0;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				recordLoop();
			}
		});
		recordThread.start();
		return RecordState.NONE;
	}

	public synchronized void stopRecording() {
		stopped = true;
		recordDevice.stop();
	}

	public boolean isStopped() {
		return stopped;
	}

	public byte[] readAudio() {
		// Polls every 10 ms until 16000 * 2 * 100 / 1000 = 3200 bytes are buffered, but returns
		// whatever is there once stopped is set.
		int mimimumBytes = 16000 * 2 * 100 / 1000;
		int currentBytes = totalBytes;
		while (currentBytes < mimimumBytes && !stopped) {
			Utils.SleepCatchException(10);
			currentBytes = totalBytes;
		}
		return takeAudio();
	}
}
