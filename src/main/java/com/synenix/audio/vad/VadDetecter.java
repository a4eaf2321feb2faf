/*
 * Detects where speech starts and ends in a stream of PCM chunks. Call reset first: it builds a
 * SegmentDetector from the record config and clears the session state. Each detect call runs the
 * current chunk through the detector, keeping chunks in audioList until a begin is found. At the
 * begin it hands back that buffer, trimmed to a margin before the begin, and from then on it
 * passes each chunk through with PROGRESS or END. When spect is enabled, a VadEnhancer created at
 * the begin checks the audio again and fills the result itself.
 */
package com.synenix.audio.vad;

import com.synenix.audio.vad.VadResult.SpeechStatus;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.proguard.RecordConfig2;
import com.synenix.sdk.proguard.SegmentDetector;
import com.synenix.sdk.proguard.DetectResult;
import com.synenix.sdk.proguard.SynthStatus;

import java.util.ArrayList;

public class VadDetecter {
	/**
	 * Bytes of audio kept ahead of the detector's begin position when the buffer is released; at
	 * 16 kHz 16-bit this is 100 ms.
	 */
	public static final int BeginReservedSpace = 3200;

	private static LeleLog mLog = LeleLog.getLogger(VadDetecter.class.getSimpleName());

	private VadEnhancer vadEnhancer = null;

	// 初始化标记
	// 可以通过这个变量来判断，是否进行了Reset赋值的操作
	private RecordConfig2 param = null;
	/**
	 * Chunks received before the begin, so the release at the begin can include leading audio;
	 * cleared on release and on reset.
	 */
	private ArrayList<byte[]> audioList = new ArrayList<byte[]>();

	private SegmentDetector processor = null;

	private boolean m_bFindBegin = false;

	private SpeechStatus m_lastStatus = SpeechStatus.VAD_SPEECH_NO_BEGIN;

	// begin 和 end 的位置
	int nBeginPos = -1;
	int nEndPos = -1;

	/**
	 * Reads m_lastStatus, which detect assigns before calling this, so the current call's status
	 * picks the branch. On BEGIN or BEGIN_END_SYNC it joins the buffered chunks, including the
	 * current one, and drops bytes more than BeginReservedSpace before nBeginPos: nBeginPos 8000
	 * keeps bytes from 4800 on, while 3200 or less keeps everything.
	 */
	private byte[] getResultAudio(byte[] vadAudio) {
		byte[] pResultAudio = vadAudio;
		if (!(is_find_begin())) {
			// 尚未找到起始端点
			return null;
		}

		// 查找到开始或者开始结束同步，在这里赋值。
		if (m_lastStatus == SpeechStatus.VAD_SPEECH_BEGIN || m_lastStatus == SpeechStatus.VAD_SPEECH_BEGIN_END_SYNC) {
			byte[] pNewValue = Utils.combineByteArrayList(audioList);
			if (pNewValue == null) {
				pResultAudio = null;
			} else {
				int pos = 0;
				if (nBeginPos - BeginReservedSpace > 0) {
					pos = nBeginPos - BeginReservedSpace;
				}
				int dstLenth = pNewValue.length - pos;
				pResultAudio = new byte[dstLenth];
				System.arraycopy(pNewValue, pos, pResultAudio, 0, dstLenth);
				audioList.clear();
			}
		}
		return pResultAudio;
	}

	/**
	 * 是否正在检测中
	 */
	private boolean isDetectBein() {
		// Lets detect reject an empty chunk that arrives before any audio, since there is no
		// session for it to end yet.
		return is_find_begin() || audioList.size() != 0;
	}

	/**
	 * 检测是否已经停止
	 */
	private boolean is_check_stoped() {
		// Once one of these is reached, detect stops feeding the segment detector and repeats
		// m_lastStatus until reset.
		return (m_lastStatus == SpeechStatus.VAD_SPEECH_END || m_lastStatus == SpeechStatus.VAD_SPEECH_DATA_END || m_lastStatus == SpeechStatus.VAD_SPEECH_NO_VOICE);
	}

	/**
	 * 检测是否已经发现了头部信息
	 * 
	 * @return
	 */
	private boolean is_find_begin() {
		return m_bFindBegin;
	}

	/**
	 * 进行PCM的端点检测，调用此方法之前必须调用 reset() 方法，进行状态的初始化。
	 * 
	 * @param pPCM 输入的PCM数据，为空时表示数据已经结束
	 * @param pVoiceResult 输出的检测结果，不能为空
	 * @return PCM无效、pVoiceResult为空、或尚未开始检测却传入空数据时返回 PARAM_INVALID，否则返回 NONE，
	 *         还需要校验pVoiceResult中的状态来判断当前有没有语音。
	 */
	public synchronized SynthStatus detect(byte[] pPCM, VadResult pVoiceResult) {
		SynthStatus lastError = SynthStatus.NONE;
		do {
			if (!Utils.IsValidPcm(pPCM)) {
				lastError = SynthStatus.PARAM_INVALID;
				break;
			}

			if (pVoiceResult == null) {
				// 传进来的必须是一个有效地指针。
				lastError = SynthStatus.PARAM_INVALID;
				break;
			}

			if (!(isDetectBein()) && (null == pPCM || 0 == pPCM.length)) {
				// 尚未开始检测（isDetectBein为false），并且当前传递进来的pPCM值为空
				lastError = SynthStatus.PARAM_INVALID;
				break;
			}

			pVoiceResult.setStatus(SpeechStatus.VAD_SPEECH_NO_BEGIN);
			SpeechStatus vad_status = SpeechStatus.VAD_SPEECH_NO_BEGIN;
			// With VAD disabled, chunks after a begin skip both the detector and the enhancer.
			// Before any begin the detector still runs, because m_bFindBegin is only set from its
			// result.
			if (!(param.isEnableVad()) && (is_find_begin())) {
				pVoiceResult.setStatus(SpeechStatus.VAD_SPEECH_PROGRESS);
				pVoiceResult.setAudio(pPCM);

				if (null == pPCM || 0 == pPCM.length) // 输入空数据，vad内部处理后会有结束标致
					pVoiceResult.setStatus(SpeechStatus.VAD_SPEECH_DATA_END);
				break;
			}

			// 正在检测当中
			if (is_find_begin()) {
				vad_status = SpeechStatus.VAD_SPEECH_PROGRESS;
			} else {
				// Before the begin every chunk is kept, the empty end-of-data chunk included.
				audioList.add(pPCM);
			}

			// 输入数据结束
			if (null == pPCM || 0 == pPCM.length) {
				m_lastStatus = SpeechStatus.VAD_SPEECH_DATA_END;
			}

			// 检测过程中断了，就不检测了。
			if (is_check_stoped()) {
				vad_status = m_lastStatus;
			} else {
				// 开始算法
				DetectResult detectResult = processor.processBytes(pPCM);

				// 更新end
				nEndPos = detectResult.getEndPos();

				// Only the first begin sets nBeginPos. The enhancer is created here, so it only
				// sees audio from the begin onward.
				if (detectResult.isSpeechStarted() && !m_bFindBegin) {
					// 找到起始端点
					m_bFindBegin = true;
					nBeginPos = detectResult.getStartPos();
					vad_status = SpeechStatus.VAD_SPEECH_BEGIN;
					if (param.isSpectEnabled()) {
						mLog.printInfo("vad find begin and new vadEnhancer");
						vadEnhancer = new VadEnhancer();
					}

					pVoiceResult.setVadfindBegin(m_bFindBegin);
				}

				// An end in the same call as the begin becomes BEGIN_END_SYNC.
				if (detectResult.isSpeechEnded()) {
					if (vad_status == SpeechStatus.VAD_SPEECH_BEGIN) {
						vad_status = SpeechStatus.VAD_SPEECH_BEGIN_END_SYNC;
					} else {
						vad_status = SpeechStatus.VAD_SPEECH_END;
					}
				}

				// NO_VOICE overrides a begin or end reported in the same call.
				if (detectResult.isNoSpeech()) {
					vad_status = SpeechStatus.VAD_SPEECH_NO_VOICE;
				}
			}

			// Must come before getResultAudio, which reads m_lastStatus to decide whether to
			// release the buffer.
			m_lastStatus = vad_status;
			// The enhancer only exists after a begin with spect enabled. It then fills
			// pVoiceResult itself.
			if (param.isSpectEnabled() && vadEnhancer != null) {
				vadEnhancer.process(getResultAudio(pPCM), param, pVoiceResult);
			} else {
				pVoiceResult.setStatus(vad_status);
				pVoiceResult.setAudio(getResultAudio(pPCM));
			}

		} while (false);
		return lastError;
	}

	/**
	 * A null config returns PARAM_INVALID and leaves all state as it was. Formats other than the
	 * two PCM ones leave bits and rate at 0.
	 */
	public SynthStatus reset(RecordConfig2 params) {
		// 检测重置
		int preSamples = 0;

		int rate = 0;
		int bits = 0;

		SynthStatus lastError = SynthStatus.NONE;
		do {
			if (null == params) {
				// 传进来的必须是一个有效地指针。
				lastError = SynthStatus.PARAM_INVALID;
				break;
			}

			param = params;
			// ENCODING_PCM_16BIT
			if (param.getFormat() == RecordConfig2.AudioFormat.AUDIO_FORMAT_PCM16K16BIT) {
				bits = 16;
				rate = 16000;
			} else if (param.getFormat() == RecordConfig2.AudioFormat.AUDIO_FORMAT_PCM8K16BIT) {
				bits = 16;
				rate = 8000;
			}

			// 毫秒换算为10毫秒的帧数
			int nVoiceMaxSkip = (param.getSilenceTimeoutMs() + 9) / 10;
			int nVoiceTimeout = (param.getTimeoutMs() + 9) / 10;
			if (null != processor) {
				processor = null;
			}
			final double fRate = 0.13;

			// Pre-roll of 0.13 s and a 10 ms frame, both counted in samples: 2080 and 160 at 16
			// kHz, 1040 and 80 at 8 kHz.
			preSamples = (int) (rate * fRate);
			double fspace = (rate * 0.01);
			processor = new SegmentDetector(bits, rate, nVoiceTimeout, nVoiceMaxSkip, preSamples, (int) fspace, 13, 0.0025, param.getSensitivity(), 0.0, 8);

			// 初始化检测状态
			m_bFindBegin = false;

			// The enhancer is dropped along with the rest of the state and is created again at the
			// next begin.
			m_lastStatus = SpeechStatus.VAD_SPEECH_NO_BEGIN;

			nBeginPos = -1;
			nEndPos = -1;
			audioList.clear();

			vadEnhancer = null;

			lastError = SynthStatus.NONE;

		} while (false);
		return lastError;
	}

}
