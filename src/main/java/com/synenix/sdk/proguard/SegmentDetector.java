/*
 * Splits a little-endian 16-bit PCM stream into a speech segment. processSamples prepends samples
 * carried from the previous call, scores whole chunks of frames with a VoiceDetector, and counts
 * silent frames to decide when speech starts, ends or never begins. Unscored samples carry over as
 * pending, and the last scored samples carry over as overlap. Flags persist across calls until
 * reset.
 */
package com.synenix.sdk.proguard;

public class SegmentDetector {
	private int startTimeoutFrames;
	private int endTimeoutFrames;
	private int frameLength;
	private int frameStep;
	private int framesPerChunk;
	private double adaptRate;
	private double marginDb;
	private double minEnergy;
	private int smoothFactor;
	private int silenceFrames;
	private boolean inSpeech;
	private boolean speechEnded;
	private boolean noSpeechTimeout;
	private VoiceDetector detector;
	private int samplePosition;
	private int overlapSize;
	private short[] pendingSamples;
	private short[] overlapSamples;

	public SegmentDetector(final int bitsPerSample, final int sampleRate,
			final int startTimeoutFrames, final int endTimeoutFrames,
			final int frameLength, final int frameStep, final int framesPerChunk, final double adaptRate, final double marginDb, final double minEnergy, final int smoothFactor) {
		this.startTimeoutFrames = startTimeoutFrames;
		this.endTimeoutFrames = endTimeoutFrames;
		this.frameLength = frameLength;
		this.frameStep = frameStep;
		this.framesPerChunk = framesPerChunk;
		this.adaptRate = adaptRate;
		this.marginDb = marginDb;
		this.minEnergy = minEnergy;
		this.smoothFactor = smoothFactor;
		detector = new VoiceDetector(this.frameLength, this.frameStep, this.adaptRate, this.marginDb, this.minEnergy, this.smoothFactor);
		silenceFrames = 0;
		inSpeech = false;
		speechEnded = false;
		noSpeechTimeout = false;

		overlapSize = this.frameStep * 29 + this.frameLength;
		pendingSamples = null;
		overlapSamples = null;

		reset();
	}

	static short readShort(final byte[] buffer, final int offset) {
		final int low = buffer[offset + 0] & 0xff;
		// The high byte keeps its sign, so bytes 0x34, 0x12 give 0x1234 and bytes 0x00, 0xFF give
		// -256.
		final int high = buffer[offset + 1] << 8;
		return (short) (high | low);
	}

	public DetectResult processBytes(final byte[] buffer) {

		final int size = buffer.length / 2;
		final short[] shortBuffer = new short[size];
		for (int i = 0; i < size; i++) {
			shortBuffer[i] = readShort(buffer, i * 2);
		}
		return processSamples(shortBuffer);
	}

	DetectResult processSamples(final short[] samples) {

		DetectResult result = new DetectResult();
		result.setValid(true);
		result.setSpeechEnded(false);

		final short[] effectiveSamples = concatWithCarry(samples);
		final int effectiveSize = effectiveSamples.length;
		int offset = 0;
		if (overlapSamples == null) {
			offset = 0;
		} else {
			offset = overlapSamples.length;
		}

		// Detection starts after the carried overlap. Example with frameLength 400, frameStep 160,
		// framesPerChunk 10 and 3200 new samples on the first call: (3200 - 400 + 160) / 160 = 18
		// frames, and 18 / 10 = 1 chunk.
		final int chunkCount = (effectiveSize - offset - frameLength + frameStep) / frameStep / framesPerChunk;

		int ii = 0;
		while (ii < chunkCount) {
			// Positions count bytes, two per sample, and advance before the chunk is scored; that
			// is why one chunk is subtracted for the start position.
			samplePosition += framesPerChunk * frameStep * 2;
			final int activeCount = detector.countActiveFrames(effectiveSamples, offset, effectiveSize, framesPerChunk);
			// Speech needs more than half the chunk's frames to be active, e.g. 6 of 10.
			if (activeCount * 2 > framesPerChunk) {
				silenceFrames = 0;
				if (!inSpeech) {
					inSpeech = true;
					result.setStartPos(samplePosition - framesPerChunk * frameStep * 2);
				}
			} else {
				if (!inSpeech) {
					// The start timeout is checked before this chunk's silence is added. With 10
					// frames per chunk and startTimeoutFrames 30, the fifth silent chunk sees 40 >
					// 30 and stops.
					if (silenceFrames > startTimeoutFrames) {
						noSpeechTimeout = true;
						break;
					}
				}
				silenceFrames += framesPerChunk;
				if (inSpeech) {
					// With 10 frames per chunk and endTimeoutFrames 50, the sixth silent chunk
					// after speech makes 60 > 50.
					if (silenceFrames > endTimeoutFrames) {
						speechEnded = true;
						result.setEndPos(samplePosition - endTimeoutFrames * frameStep * 2);
						break;
					}
				}
			}
			++ii;
			offset += framesPerChunk * frameStep;
		}

		int tail = 0;
		pendingSamples = null;
		if (overlapSamples == null) {
			// Continuing the example, 3200 - 1600 = 1600 unscored samples become pending for the
			// next call.
			tail = effectiveSize - framesPerChunk * frameStep * chunkCount;
		} else {
			tail = effectiveSize - overlapSamples.length - framesPerChunk * frameStep * chunkCount;
		}
		if (tail > 0) {
			final int offsetPos = effectiveSize - tail;
			pendingSamples = new short[tail];
			System.arraycopy(effectiveSamples, offsetPos, pendingSamples, 0, tail);
		}
		final int prefix = overlapSamples == null ? 0 : overlapSamples.length;
		overlapSamples = null;
		if (chunkCount > 0) {
			// The overlap is the last overlapSize scored samples, or all of them when fewer were
			// scored. In the example overlapSize is 160 * 29 + 400 = 5040, so all 1600 are kept,
			// and the next call works on 1600 + 1600 + new samples.
			final int sizeTemp = framesPerChunk * frameStep * chunkCount - overlapSize;
			if (sizeTemp > 0) {
				overlapSamples = new short[overlapSize];
				System.arraycopy(effectiveSamples, prefix + sizeTemp, overlapSamples, 0, overlapSize);
			} else {
				overlapSamples = new short[framesPerChunk * frameStep * chunkCount];
				System.arraycopy(effectiveSamples, prefix, overlapSamples, 0, framesPerChunk * frameStep * chunkCount);
			}
		}
		result.setSpeechStarted(inSpeech);
		result.setSpeechEnded(speechEnded);
		result.setNoSpeech(noSpeechTimeout);
		return result;

	}

	// reset relative variables
	public void reset() {
		// Clears counters, flags, byte position and the detector, but keeps the pending and
		// overlap samples.
		silenceFrames = 0;
		inSpeech = false;
		speechEnded = false;
		noSpeechTimeout = false;
		detector.reset();
		samplePosition = 0;
	}

	// 处理上一次留下frame不满需要的进一步计算数据
	short[] concatWithCarry(final short[] samples) {
		int size = 0;

		if (overlapSamples != null) {
			size += overlapSamples.length;
		}
		if (pendingSamples != null) {
			size += pendingSamples.length;
		}
		size += samples.length;

		final short[] result = new short[size];

		int offset = 0;
		if (overlapSamples != null) {
			System.arraycopy(overlapSamples, 0, result, offset, overlapSamples.length);
			offset += overlapSamples.length;
		}
		if (pendingSamples != null) {
			System.arraycopy(pendingSamples, 0, result, offset, pendingSamples.length);
			offset += pendingSamples.length;
		}
		System.arraycopy(samples, 0, result, offset, samples.length);
		return result;
	}
}
