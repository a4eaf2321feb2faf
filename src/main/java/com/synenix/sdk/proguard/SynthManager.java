/*
 * Runs at most one SynthThread at a time. startSynth cancels any previous thread, prepares a new
 * one and starts it only if prepare returns NONE; otherwise no thread is left. With no thread,
 * isFinished reports true and takeAudio returns null.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.synth.TtsParam;
import com.synenix.common.LeleLog;
import com.synenix.sdk.ErrorCode;

public class SynthManager {
	private static LeleLog logger = LeleLog.getLogger(SynthManager.class
			.getSimpleName());

	SynthThread thread = null;

	public ErrorCode getState() {
		return ErrorCode.NONE;
	}

	public void reset() {

	}

	public synchronized void startSynth(String text, TtsParam param,
			SynthCallback callback) {
		if (thread != null) {
			stopSynth();
		}

		thread = new SynthThread();
		ErrorCode ret = thread.prepare(text, param, callback);
		if (ret == ErrorCode.NONE) {
			thread.start();
		} else {
			thread = null;
			logger.printError("synthThread start failed:" + ret);
		}
	}

	public synchronized boolean isFinished() {
		if (thread != null) {
			return thread.isFinished();
		}
		return true;

	}

	public synchronized byte[] takeAudio() {
		if (thread != null) {
			return thread.takeAudio();
		}
		return null;
	}

	public synchronized void stopSynth() {
		if (thread != null) {
			// Cancelling only flags the thread; it does not wait for it to exit.
			thread.cancel();
			thread = null;
		}
	}
}
