/*
 * Checks speech a second time by computing spectral features for each chunk and passing them to a
 * native detector. The static init loads the native models once for all instances, and release
 * frees them; each instance holds the state of one session. Until the native side reports a start
 * frame, process caches both the raw audio and the features. It then releases that cache trimmed
 * to 10 frames before the start and passes later chunks through. The session resets on a native
 * failure or past 30 s of audio, and the next call starts again as a first pack.
 */
package com.synenix.audio.vad;

import com.synenix.audio.spect.SpectProcessor;
import com.synenix.audio.spect.SpectResult;
import com.synenix.audio.vad.VadResult.SpeechStatus;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.helper.VadEnhancerInitParam;
import com.synenix.sdk.proguard.RecordConfig2;

import java.util.ArrayList;
import java.util.List;

public class VadEnhancer {
	/**
	 * Passed to both SpectProcessor and processJni: a session's first chunk goes as FIRST_PACK and
	 * later chunks as INTERMEIDATE_PACK.
	 */
	private static final int FIRST_PACK = 0;		// 第一包
	
	private static final int INTERMEIDATE_PACK = 1;	// 中间
	
	private static final int LAST_PACK = 2;			// 标尾
	
	/**
	 * initJni's result is compared only against JNI_FAILED, and processJni's only against JNI_OK.
	 */
	private static final int JNI_FAILED = 1;		// 失败
	
	private static final int JNI_OK = 0;			// 成功
	
	private static final int JNI_FUNCTIONAL_WORD_SPOTTED = 1;
	private static final int JNI_WAKEUP_WORD_SPOTTED = 2;
	private static final int JNI_UFO_SPOTTED = 3;
	private static final int JNI_KEYWORD_UNSPOTTED = 0;

	private static LeleLog mLog = LeleLog.getLogger(VadEnhancer.class.getSimpleName());
	
	/**
	 * True only between a successful init and release.
	 */
	private static boolean jniLoadSuccess = false;
	
	private static boolean jniInit = false;
	

	private static VadEnhancerInitParam initParam = null;
	
	private int packtype = 0;
	
	private ArrayList<byte[]> wavList = new ArrayList<byte[]>();
	
	/**
	 * Bytes fed in the current session, checked against MAX_SESSION_AUDIO_SIZE.
	 */
	private int wavLen = 0;
	
	private ArrayList<SpectResult> spectList = new ArrayList<SpectResult>();
	
	private SpectProcessor spectProcessor = null;
	
	private int packType = FIRST_PACK;

	/**
	 * Frame index of the speech start from the native side; -1 until the begin, so it also serves
	 * as the begin flag.
	 */
	private int start = -1;
	private int end = -1;
	/**
	 * Floats per feature frame, taken from the first successful pack and used to cut featureList.
	 */
	private int featureNumbers = 0;
	private ArrayList<byte[]> audioList = new ArrayList<byte[]>();
	private ArrayList<float[]> featureList = new ArrayList<float[]>();
	
	/**
	 * 16000 samples/s × 2 bytes × 30 s = 960000 bytes.
	 */
	private static int MAX_SESSION_AUDIO_SIZE = 16000 * 2 * 30;
	
	/**
	 * Shared by every instance and read on every processJni call, so updateVadEnhancerParam also
	 * affects sessions already running.
	 */
	private static VadEnhancerParam vadEnhancerParam = null;

	//加载jni
	static {
		// Runs once at class load. A load failure is stored, not thrown, and init reports it
		// through the listener.
		jniLoadSuccess = Utils.LoadJniLibraryCatchException("vad");
		vadEnhancerParam = new VadEnhancerParam();
	}
	
	/**
	 * init jni
	 * @param nets
	 * @param initParam
	 */
	private static native int initJni(List<byte[]> nets, VadEnhancerInitParam initParam);
	
	/**
	 * release jni
	 */
	private static native int releaseJni();
	
	
	/**
	 * 对一包特征进行VAD增强检测
	 * @param feature
	 * @param featureRow
	 * @param featureColumn
	 * @param gd_feature
	 * @param gdFeatureLength
	 * @param packType
	 * @param param
	 * @param result
	 * @return
	 * 		0: 成功, 否则失败
	 */
	private static native int processJni(float[] feature, int featureRow, int featureColumn, float[] gd_feature, int gdFeatureLength, 
											int packType, VadEnhancerParam param, VadEnhancerResult result);
	
	/**
	 * 
	 * Description 初始化jni
	 * @param nets 离线模型列表，每个文件依次读入byte[]放入list中
	 * @param initParam 初始化参数
	 * @param listener 初始化结果回调
	 */
	public static synchronized void init(List<byte[]> nets, VadEnhancerInitParam initParam, InitListener listener) {
		// Every outcome goes to the listener, so it must not be null.
		if (jniLoadSuccess == false) {
			listener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
			mLog.printError("----> jniLoadSuccess  is false");
			return;
		}
		VadEnhancer.initParam = initParam;
		int result = initJni(nets, initParam);
		// Any return value other than JNI_FAILED marks the engine as initialised.
		if (result == JNI_FAILED) {
			listener.OnInit(ErrorCode.LOCAL_ENGINE_INIT_FAILED);
			mLog.printError("----> initJni  is failed");
		} else {
			jniInit = true;
			listener.OnInit(ErrorCode.NONE);
		}		
	}

	
	public static synchronized void release() {
		// Native release runs only after a successful init, so repeated calls do nothing.
		if (jniInit) {
			releaseJni();
			jniInit = false;
		}		
	}
	
	public VadEnhancer() {
		packType = FIRST_PACK;
		spectProcessor = new SpectProcessor();
	}

	private byte[] getAudioIfFindBegin() {
		byte[] newValue = Utils.combineByteArrayList(audioList);
		byte[] resultAduio = null;
		if (newValue == null) {
			resultAduio = null;
		} else {
			int pos = 0;
			// Each frame covers 320 bytes of PCM, and 10 frames before start are kept. For start
			// 25, (25-10)*320 = 4800 bytes are dropped; for start 10 or less, everything is kept.
			if (start - 10 > 0) {
				pos = (start - 10) * 320;
			}
			int dstLenth = newValue.length - pos;
			resultAduio = new byte[dstLenth];
			System.arraycopy(newValue, pos, resultAduio, 0, dstLenth);
			audioList.clear();
		}
		return resultAduio;
	}
	
	private SpectResult getFeatureIfFindBegin() {
		float[] pNewValue = Utils.combineFloatArrayList(featureList);
		float[] resultFeature = null;
		int dstLenth = 0;
		if (pNewValue != null) {
			int pos = 0;
			if (start - 10 > 0) {
				pos = (start - 10) * featureNumbers;
			}
			dstLenth = pNewValue.length - pos;
			resultFeature = new float[dstLenth];
			System.arraycopy(pNewValue, pos, resultFeature, 0, dstLenth);
		}
		// The frame count is floats divided by featureNumbers: 1200 floats at 40 per frame gives
		// 30. featureNumbers is already set here, because the first successful pack stores it
		// before any begin is handled.
		featureList.clear();
		SpectResult result = new SpectResult();
		result.setFeatureNumbers(featureNumbers);
		result.setFrameNumbers(dstLenth / featureNumbers);
		result.setFeature(resultFeature);
		return result;
	}
	
	private boolean isFindBegin() {
		return start != -1;
	}
	

	/**
	 * 进行VAD增强检测
	 * @param pcm
	 * @param param
	 * @param result
	 */
	public void process(byte[] pcm, RecordConfig2 param, VadResult result) {
		// A session's first call clears whatever the previous session left behind.
		if (packType == FIRST_PACK) {
			reset();
		}
		if (pcm != null) {
			wavLen += pcm.length;
			// Past 30 s, a session that has begun ends with END and no audio; before the begin the
			// result is not written.
			if (wavLen > MAX_SESSION_AUDIO_SIZE) {
				mLog.printDebug("session wav len(" + wavLen + ") > max feed size(30s)");
				if (isFindBegin()) {
					result.setStatus(SpeechStatus.VAD_SPEECH_END);
					result.setAudio(null);
					result.setSpect(null);
				}
				reset();
				return;
			}
		}
		SpectResult feature = new SpectResult();
		long t0 = System.currentTimeMillis();
		spectProcessor.process(pcm, packType, feature);
		// Estimates the chunk's duration for the log, at 32 bytes per ms.
		int opTime = pcm != null ? pcm.length / 32 : 0;
		mLog.performancePrint("spectprocess audio "+opTime+"ms after time " + (System.currentTimeMillis() - t0) + " ms");
		mLog.printDebug("spect:"+feature.getFeatureNumbers()+"*"+feature.getFrameNumbers());
		// Cached before the begin so the release at the begin includes the lead-in.
		if (!isFindBegin()) {
			audioList.add(pcm);		// 把原始wav缓存起来
			featureList.add(feature.getFeature());		// 把特征缓存起来
		}
		VadEnhancerResult r = new VadEnhancerResult();
		int ret = processJni(feature.getFeature(), feature.getFeatureNumbers(), feature.getFrameNumbers(), feature.getGdPitchList(), 
				feature.getGdParamFrameNumbers(), packType, vadEnhancerParam, r);
		opTime = pcm != null ? pcm.length / 32 : 0;
		mLog.performancePrint("vadprocess audio "+opTime+"ms after time " + (System.currentTimeMillis() - t0) + " ms with param("+vadEnhancerParam.toString()+")");
		// A native failure ends a begun session, returning the current chunk; before the begin the
		// result is left alone.
		if (ret != JNI_OK) {
			if (isFindBegin()) {
				result.setStatus(SpeechStatus.VAD_SPEECH_END);
				result.setAudio(pcm);
				result.setSpect(feature);
			}
			reset();
		} else {
			mLog.printDebug("vad:"+r.getStart()+"-"+r.getEnd());
			// Only a successful first pack moves the session to INTERMEIDATE_PACK; a failed one
			// stays FIRST_PACK through reset.
			if (packType == FIRST_PACK) {
				packType = INTERMEIDATE_PACK;
				featureNumbers = feature.getFeatureNumbers();
			}
			SpeechStatus status = SpeechStatus.VAD_SPEECH_NO_BEGIN;
			if (isFindBegin()) {
				status = SpeechStatus.VAD_SPEECH_PROGRESS;		// 以寻找到begin
			} else if (r.getStart() != -1) {
				start = r.getStart();
				status = SpeechStatus.VAD_SPEECH_BEGIN;
				if (r.getEnd() == -1) {
					result.setStatus(SpeechStatus.VAD_SPEECH_BEGIN);
					result.setAudio(getAudioIfFindBegin());
					result.setSpect(getFeatureIfFindBegin());
					return;
				}
			} 
			// An end in the same pack as the start gives BEGIN_END_SYNC with the cache. Otherwise
			// it gives END for the current chunk without resetting, so later calls report
			// PROGRESS.
			if (r.getEnd() != -1) {
				end = r.getEnd();
				if (status == SpeechStatus.VAD_SPEECH_BEGIN) {
					result.setStatus(SpeechStatus.VAD_SPEECH_BEGIN_END_SYNC);
					result.setAudio(getAudioIfFindBegin());
					result.setSpect(getFeatureIfFindBegin());
					return;
				} else {
					status = SpeechStatus.VAD_SPEECH_END;
				}
			}
			// In every other case the current chunk and its features are returned: NO_BEGIN before
			// the begin, PROGRESS or END after it.
			result.setStatus(status);
			result.setAudio(pcm);
			result.setSpect(feature);
		}
	}

	
	
	
	/**
	 * 重置检测状态
	 */
	public void reset() {
		// Leaves spectProcessor and featureNumbers untouched.
		packType = FIRST_PACK;
		wavLen = 0;
		audioList.clear();
		featureList.clear();
		start = -1;
		end = -1;
	}


	/**
	 * @param param 形如 key=value,key=value 的参数字符串
	 */
	public static void updateVadEnhancerParam(String param) {
		// Takes comma-separated key=value pairs, matching keys without regard to case and ignoring
		// unknown keys.
		vadEnhancerParam.updateByString(param);
	}
	
}
