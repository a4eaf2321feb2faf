/*
 * Classifies audio frames as voice or not by comparing a smoothed frame energy in decibels with an
 * adaptive noise floor. SegmentDetector calls countActiveFrames once per chunk. The level, the
 * floor and initialized persist across calls until reset.
 */
package com.synenix.sdk.proguard;

class VoiceDetector {
	private double level;
	private double noiseFloor;
	private boolean initialized;
	private boolean active;

	private int frameLength;
	private int frameStep;
	private double adaptRate;
	private double marginDb;
	private double minEnergy;
	private double smoothFactor;
	private double noiseSum, levelSum;
	private int noiseCount, levelCount;

	public VoiceDetector(int frameLength, int frameStep, double adaptRate,
			double marginDb, double minEnergy, double smoothFactor) {
		this.frameLength = frameLength;
		this.frameStep = frameStep;
		this.adaptRate = adaptRate;
		this.marginDb = marginDb;
		this.minEnergy = minEnergy;
		this.smoothFactor = smoothFactor;
		reset();
	}

	protected double frameEnergyDb(short[] frame, int offset, int length) {
		double E = 0.0;

		// Sums the squares of up to frameLength samples but always divides by frameLength. The
		// mean is clamped at 1, so the result is never below 0 dB; samples of 100 give 40 dB.
		for (int i = offset; i < length && i - offset < frameLength; ++i) {
			E += frame[i] * frame[i];
		}

		E /= frameLength;

		if (!(E > 1.0))
			E = 1.0;

		return 10 * Math.log10(E);
	}

	public int countActiveFrames(short[] samples, int offset, int sampleCount,
			int frameCount) {
		int active = 0;
		int i = 0;
		while (i < frameCount) {
			if (detectFrame(samples, offset, sampleCount)) {
				++active;
			}
			++i;
			offset += frameStep;
		}
		return active;

	}

	public void reset() {
		// 帧能量(dB)
		level = 0;
		// 背景噪声能量估计(dB)
		noiseFloor = 300;
		// 所有变量初始化完毕?
		initialized = false;
		// 是否语音帧
		active = false;
		resetStats();
	}

	protected void updateStats(boolean active) {
		if (active) {
			levelSum += level;
			levelCount++;
		} else {
			noiseSum += noiseFloor;
			noiseCount++;
		}
	}

	protected void processFrame(short[] frame, int offset, int length) {

		double E_dB = frameEnergyDb(frame, offset, length);

		active = false;

		if (E_dB > minEnergy) {
			if (initialized) {
				// With smoothFactor 3, level 40 and a 60 dB frame: (3 * 40 + 60) / 4 = 45.
				level = (smoothFactor * level + E_dB) / (smoothFactor + 1);
			} else {
				level = E_dB;
			}

			// The floor drops at once to a quieter frame but rises only by adaptRate of the gap:
			// 0.05 * (60 - 40) lifts 40 to 41. Its initial 300 makes the first qualifying frame
			// set it.
			if (E_dB < noiseFloor)
				noiseFloor = E_dB;
			else if (E_dB > noiseFloor)
				noiseFloor += adaptRate * (E_dB - noiseFloor);

			if (level < noiseFloor)
				level = noiseFloor;

			active = level - noiseFloor > marginDb;
		}
		initialized = true;

		updateStats(active);
	}

	protected boolean detectFrame(short[] frame, int offset, int length) {
		processFrame(frame, offset, length);
		return active;
	}

	protected void resetStats() {
		noiseCount = 1;
		levelCount = 1;

		levelSum = 0;
		noiseSum = 0;
	}

}
