/*
 * Base class for recognition tasks. It buffers incoming audio chunks and optional spectral
 * features and hands them to the subclass's recogWav in work packages of bounded size. recog holds
 * data until a minimum is reached (16000 bytes for the first package, 8000 after) and splits
 * anything over 32000 bytes by sending the first 32000 and feeding the rest back through recog. It
 * clears its buffers after each send. start must run before recog to set the listener and
 * parameters, and errors go through ReturnError, which notifies the listener and then calls
 * cancel.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.recog.RecogListener;
import com.synenix.audio.recog.RecogParam;
import com.synenix.audio.spect.SpectResult;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.UnderstanderResult;

import java.util.ArrayList;

public abstract class RecogTask {
	private static LeleLog mLog = LeleLog.getLogger(RecogTask.class
			.getSimpleName());

	public static final int kErrorNone = 0;
	public static final int kErrorFailed = -1;

	public static final int MIN_PROGRESS_WORK_PACKAGE_SIZE = 8000;
	public static final int MIN_FIRST_WORK_PACKAGE_SIZE = 16000;

	public static final int MAX_WORK_PACKAGE_SIZE = 32000;

	/**
	 * Once true, canCallBack blocks listener callbacks; start clears it.
	 */
	public boolean termination = false;
	public RecogListener listener = null;
	public RecogParam param = new RecogParam();

	private ArrayList<byte[]> audioList = new ArrayList<byte[]>();
	private ArrayList<float[]> featureList = new ArrayList<float[]>();

	/**
	 * Features per frame, taken from the first valid SpectResult and used to derive frame counts;
	 * start does not reset it.
	 */
	int featureNumbers = 0;

	/**
	 * Checks that offset through offset+len lies inside data; a zero length at the array end
	 * passes.
	 */
	public boolean isValidByteArray(byte[] data, int offset, int len) {
		return (data != null && offset >= 0 && offset <= data.length && len >= 0 && len <= (data.length - offset));
	}

	public abstract void cancel();

	public abstract boolean isFirstPackage();

	/**
	 * Calls cancel even when no listener is set or callbacks are already blocked.
	 */
	public void ReturnError(ErrorCode CODE) {
		if (canCallBack()) {
			listener.onError(CODE);
		}
		cancel();
	}

	public abstract void recogWav(byte[] data, int offset, int len,
			SpectResult spect, boolean isLastPack, long recordTimestamp);

	/**
	 * Returns at once, dropping the chunk, when IsTaskTermination reports that the task has ended.
	 */
	public synchronized void recog(byte[] data, SpectResult spect,
			boolean isLastPart, long recordTimestamp) {
		if (IsTaskTermination()) {
			return;
		}
		audioList.add(data);

		SpectResult combineSpectResult = new SpectResult();
		// 需要结合特征进行识别
		if (param.isRecogWithSpect()) {
			if (spect != null && spect.isValid()) {
				featureList.add(spect.getFeature());
				if (featureNumbers == 0) {
					featureNumbers = spect.getFeatureNumbers();
				}
			}

			// All buffered features are rejoined on each call, and the frame count is total floats
			// divided by featureNumbers, e.g. 1300 floats at 13 per frame gives 100 frames.
			float[] allfeatures = Utils.combineFloatArrayList(featureList);
			if (allfeatures != null && featureNumbers > 0) {
				combineSpectResult.setFeature(allfeatures);
				combineSpectResult.setFeatureNumbers(featureNumbers);
				combineSpectResult.setFrameNumbers(allfeatures.length
						/ featureNumbers);
			}
		}

		byte[] allaudio = Utils.combineByteArrayList(audioList);

		// 包长没达到最小长度，优先判断
		if (isFirstPackage()) {
			if (allaudio != null && allaudio.length < MIN_FIRST_WORK_PACKAGE_SIZE) {
				mLog.printDebug("isFirstPackage < "
						+ MIN_FIRST_WORK_PACKAGE_SIZE);
				if (isLastPart) {
					recogWav(allaudio, 0, allaudio.length, combineSpectResult,
							isLastPart, recordTimestamp);
					ReturnError(ErrorCode.RECORD_VOICE_NOT_ENOUGH);
					audioList.clear();
					featureList.clear();
					return;
				} else {
					return;
				}
			}
		} else {
			if (allaudio != null && allaudio.length < MIN_PROGRESS_WORK_PACKAGE_SIZE) {
				mLog.printDebug("notFirstPackage < "
						+ MIN_PROGRESS_WORK_PACKAGE_SIZE);
				if (isLastPart) {
					recogWav(allaudio, 0, allaudio.length, combineSpectResult,
							isLastPart, recordTimestamp);
					audioList.clear();
					featureList.clear();
					return;
				} else {
					return;
				}
			}
		}

		// 最大包长，超过最长长度，就循环切割，做一次识别
		// [0,MAX_WORK_PACKAGE_SIZE] [MAX_WORK_PACKAGE_SIZE,MAX_WORK_PACKAGE_SIZE]
		if (allaudio != null && allaudio.length > MAX_WORK_PACKAGE_SIZE) {
			audioList.clear();
			featureList.clear();
			mLog.printNecessityLog("Package > " + MAX_WORK_PACKAGE_SIZE);
			int frontpart = 0;
			int endpart = 0;
			if (param.isRecogWithSpect() && combineSpectResult.isValid()
					&& featureNumbers > 0) {
				// The first package takes featureNumbers * 100 floats, that is 100 frames, capped
				// at what is buffered; the rest goes with the audio tail.
				frontpart = featureNumbers * 100;
				if (frontpart > combineSpectResult.getFeature().length)
					frontpart = combineSpectResult.getFeature().length;
				endpart = combineSpectResult.getFeature().length - frontpart;

				SpectResult spect1 = new SpectResult();
				spect1.setFeatureNumbers(featureNumbers);
				spect1.setFrameNumbers(frontpart / featureNumbers);
				float[] frontFeatures = new float[frontpart];
				System.arraycopy(combineSpectResult.getFeature(), 0, frontFeatures, 0,
						frontpart);
				spect1.setFeature(frontFeatures);
				recogWav(allaudio, 0, MAX_WORK_PACKAGE_SIZE, spect1, false,
						recordTimestamp);
			} else {
				recogWav(allaudio, 0, MAX_WORK_PACKAGE_SIZE, null, false,
						recordTimestamp);
			}
			// Example: 40000 buffered bytes send bytes 0 to 32000 now and recurse with the
			// 8000-byte tail. Because the buffers were cleared, the tail starts a fresh buffer and
			// is checked against the minimums again.
			int remains = allaudio.length - MAX_WORK_PACKAGE_SIZE;
			byte[] audioTail = null;
			if (remains > 0) {
				audioTail = new byte[remains];
				System.arraycopy(allaudio, MAX_WORK_PACKAGE_SIZE, audioTail, 0,
						remains);
			}

			if (endpart > 0) {
				SpectResult spect2 = new SpectResult();
				float[] endFeatures = new float[endpart];
				System.arraycopy(combineSpectResult.getFeature(), frontpart,
						endFeatures, 0, endpart);
				spect2.setFeatureNumbers(featureNumbers);
				spect2.setFrameNumbers(endpart / featureNumbers);
				spect2.setFeature(endFeatures);
				recog(audioTail, spect2, isLastPart, recordTimestamp);
			} else {
				recog(audioTail, null, isLastPart, recordTimestamp);
			}
			return;

		} else {
			// Within the limits, the whole buffer goes out as one package with the combined
			// features and the caller's last-part flag.
			recogWav(allaudio, 0, allaudio == null ? 0 : allaudio.length,
					combineSpectResult, isLastPart, recordTimestamp);
		}

		audioList.clear();
		featureList.clear();
	}

	public int start(RecogParam param, RecogListener listener) {
		this.listener = listener;
		termination = false;
		this.param = param;

		audioList.clear();
		featureList.clear();

		return kErrorNone;
	}

	protected boolean canCallBack() {
		return (listener != null && !termination);
	}

	public abstract boolean IsTaskTermination();

	/**
	 * Does nothing here; subclasses may override it.
	 */
	protected void ReturnResult(UnderstanderResult rst) {
		return;
	}
}
