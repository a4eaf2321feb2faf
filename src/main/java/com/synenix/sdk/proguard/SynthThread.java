/*
 * Synthesizes a text in pieces of at most 50 characters on its own thread. prepare validates the
 * input; run then creates a cloud or local engine and calls synthText in a loop. engineCallback
 * relays each result to the caller, advances textOffset and collects audio for takeAudio. The loop
 * ends when the text is consumed, the engine is missing or the run is cancelled, and onEnd is
 * called in each of these cases.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.synth.LocalSynth;
import com.synenix.audio.synth.TtsParam;
import com.synenix.common.Utils;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;

import java.util.ArrayList;

public class SynthThread extends Thread {
	private String text = null;
	private SynthCallback callback = null;
	private ArrayList<byte[]> audioChunks = new ArrayList<byte[]>();
	private boolean cancelled = false;
	private boolean finished = false;
	private TtsParam param = null;
	private int textOffset = 0;

	private void setFinished(boolean finished) {
		this.finished = finished;
	}

	private SynthCallback engineCallback = new SynthCallback() {
		@Override
		public void onEnd() {
			if (callback != null) {
				callback.onEnd();
			}
		}

		@Override
		public void onError(ErrorCode error) {
			if (callback != null) {
				callback.onError(error);
			}
			cancelled = true;
		}

		@Override
		public boolean onAudio(int startTextPos, int endTextPos, byte[] audio) {
			// Audio is stored before the caller sees it. The caller gets positions in the whole
			// text, e.g. a piece reporting end 50 at offset 50 becomes 50 to 100.
			appendAudio(audio);
			boolean isContinue = false;
			if (callback != null) {
				isContinue = callback.onAudio(textOffset, textOffset
						+ endTextPos, audio);
				textOffset += endTextPos;
				if (!isContinue) {
					cancelled = true;
				}
			}
			return isContinue;
		}
	};

	private synchronized void appendAudio(byte[] audio) {
		if (audio != null && audio.length != 0) {
			audioChunks.add(audio);
		}
	}

	public ErrorCode prepare(String text, TtsParam param, SynthCallback callback) {
		ErrorCode ret = ErrorCode.NONE;
		do {
			// Empty text or a null callback gives PARAM_INVALID and leaves the fields unchanged.
			if (Utils.StringIsEmpty(text) || callback == null) {
				ret = ErrorCode.PARAM_INVALID;
				break;
			}
			this.text = text;
			this.callback = callback;
			this.param = param;
			textOffset = 0;
			cancelled = false;
		} while (false);
		return ret;
	}

	public SynthEngine createEngine(TtsParam param) {
		SynthEngine ret = null;
		// Any other engine mode yields null, and runSynthesis then ends at once.
		if (param.getEngineMode() == EngineMode.CLOUD) {
			ret = new CloudSynthEngine(param);
		} else if (param.getEngineMode() == EngineMode.LOCAL) {
			ret = new LocalSynth(param);
		}

		return ret;
	}

	private void runSynthesis() {
		final int limitStringLen = 50;
		setFinished(false);
		SynthEngine synth = createEngine(param);
		while (true) {
			// Only onAudio advances textOffset, so progress depends on the engine reporting an end
			// position.
			if (textOffset >= text.length()) {
				break;
			}
			if (synth == null) {
				break;
			}
			if (cancelled) {
				synth.cancel();
				break;
			}
			String subText = "";
			if (text.length() - textOffset < limitStringLen) {
				subText = text.substring(textOffset);
			} else {
				subText = text.substring(textOffset, textOffset
						+ limitStringLen);
			}
			synth.synthText(subText, engineCallback);
		}
		engineCallback.onEnd();
		setFinished(true);
	}

	public synchronized void cancel() {
		audioChunks.clear();
		cancelled = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public synchronized byte[] takeAudio() {
		byte[] ret = null;
		ret = Utils.combineByteArrayList(audioChunks);
		audioChunks.clear();
		return ret;
	}

	@Override
	public void run() {
		audioChunks.clear();
		runSynthesis();
	}
}
