/*
 * Spots wakeup and functional words in streamed audio through a native library loaded once by a
 * static initialiser, which init() must set up before start() accepts a session. Each recogWav
 * call copies its chunk, passes it to the recogniser with a first, intermediate or last marker,
 * and keeps the copy. When a word is spotted or the last chunk arrives, the whole utterance is
 * uploaded with a status string, the buffers are cleared and the termination flag is set.
 */
package com.synenix.audio.recog;

import com.synenix.common.LeleLog;
import com.synenix.common.LeleUploader;
import com.synenix.common.MD5;
import com.synenix.common.Utils;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.helper.WakeupInitParam;
import com.synenix.sdk.proguard.c;
import com.synenix.sdk.speech.UnderstanderResult;
import com.synenix.sdk.speech.WakeupWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Wakeup word spotting task backed by the native "hey" engine.
 */
public class HeyTask extends c {

	private static LeleLog mLog = LeleLog.getLogger(HeyTask.class.getSimpleName());

	private static HeyTask mInstance;


	private int packtype = 0;

	/**
	 * When this is false, init() reports JNILIB_LOAD_FAILED and never calls native code.
	 */
	private static boolean jniLoadSuccess = false;
	/**
	 * True from a successful init() until release(); while it is false, start() refuses to run.
	 */
	private static boolean jniInit = false;

	static {
		jniLoadSuccess = Utils.LoadJniLibraryCatchException("hey");
	}

	private ArrayList<byte[]> wavList;

	private static final int FIRST_PACK = 0;
	private static final int INTERMEIDATE_PACK = 1;
	private static final int LAST_PACK = 2;

	private static final int JNI_OK = 0;
	private static final int JNI_FAILED = 1;

	private static final int JNI_KEYWORD_UNSPOTTED = 0;
	private static final int JNI_FUNCTIONAL_WORD_SPOTTED = 1;
	private static final int JNI_WAKEUP_WORD_SPOTTED = 2;
	private static final int JNI_UFO_SPOTTED = 3;

	/**
	 * init() builds this from an MD5 of the first data block plus the wakeup parameters; it
	 * prefixes every uploaded status string.
	 */
	private static String paramString = "";

	private ArrayList<SpectData> spectList;

	/**
	 * Concatenates every feature array, sums the frame counts, takes the dimension from the first
	 * non-null entry, empties the list, then keeps frames hbStart up to hbEnd. Example: two
	 * entries of 10 frames at dimension 40 give 800 floats; hbStart 2 and hbEnd 5 copy 120 floats
	 * from index 80, while the reported frame count stays 20. Returns null, leaving the list
	 * untouched, if no entry has data.
	 */
	public static SpectData combineSpectDataArrayList(ArrayList<SpectData> datalist, int hbStart, int hbEnd) {
		int alllen = 0;
		int framesnum = 0;
		int j = 0;
		int offset = 0;
		for (j = 0; j < datalist.size(); j++) {
			float[] data = datalist.get(j).getFeature();
			if (data != null)
				alllen += data.length;
		}

		if (alllen <= 0)
			return null;

		float[] outData = new float[alllen];
		int dimension = 0;
		if (alllen != 0) {
			for (j = 0; j < datalist.size(); j++) {
				float[] data = datalist.get(j).getFeature();
				if (data != null) {
					System.arraycopy(data, 0, outData, offset, data.length);
					offset += data.length;
					framesnum += datalist.get(j).getFrame();
					if (dimension == 0)
						dimension = datalist.get(j).getDimension();

				}
			}
			datalist.clear();
		}

		float[] hb_array = new float[(hbEnd - hbStart) * dimension];
		System.arraycopy(outData, hbStart * dimension, hb_array, 0, (hbEnd - hbStart) * dimension);

		SpectData combinedSpectData = new SpectData();
		combinedSpectData.setFeature(hb_array);
		combinedSpectData.setFrame(framesnum);
		combinedSpectData.setDimension(dimension);
		return combinedSpectData;

	}
	

	private HeyTask() {
		super();
		wavList = new ArrayList<byte[]>();
		spectList = new ArrayList<SpectData>();

	}

	public static HeyTask getInstance() {

		if (mInstance == null) {
			mInstance = new HeyTask();
		}
		return mInstance;

	}

	private static native int initJni(List<byte[]> dataList, WakeupInitParam param);

	public static synchronized void init(List<byte[]> dataList, WakeupInitParam param,
			InitListener initListener) {
		if (!jniLoadSuccess) {
			initListener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
			mLog.printDebug("----> jniLoadSuccess  is false");
		} else {
			// An empty dataList throws here, before any listener callback.
			byte[] data = dataList.get(0);
			paramString = "datMd5=" + MD5.GetMD5Code(data);
			paramString += "," + param.toParamString();
			// Only JNI_FAILED counts as failure; any other status marks the engine initialised.
			int status = initJni(dataList, param);
			if(status == JNI_FAILED){
				initListener.OnInit(ErrorCode.LOCAL_ENGINE_INIT_FAILED);
				mLog.printDebug("----> initJni  is failed");
			}else{
				jniInit = true;
				initListener.OnInit(ErrorCode.NONE);
			}
			
		}

	}

	private static native int releaseJni();

	public static synchronized void release() {
		if (HeyTask.jniInit) {
			releaseJni();
			HeyTask.jniInit = false;
		}
	}

	private static native int recogJni(byte[] data, int packtype,
			RecogParam param, HeyResult result);

	private void reset() {
		resetEngine();
		wavList.clear();
		spectList.clear();
	}

	private void resetEngine() {
		if (HeyTask.jniInit) {

		}
		packtype = FIRST_PACK;
	}

	@Override
	public boolean IsTaskTermination() {
		return termination;
	}

	@Override
	public void cancel() {
		reset();
	}

	@Override
	public boolean isFirstPackage() {
		return packtype == FIRST_PACK;
	}

	@Override
	public void recogWav(byte[] data, int offset, int len,
			boolean isLastPackage) {
		HeyResult result = new HeyResult();
		byte[] wav = null;
		long start, end;
		// The last-chunk marker is set before the first-chunk check, so a stream sent as one final
		// chunk goes out as LAST_PACK and skips resetEngine.
		if (isLastPackage) {
			packtype = LAST_PACK;
		}

		if (isFirstPackage()) {
			resetEngine();
		}
		int estate = JNI_OK;
		if (!isValidByteArray(data, offset, len)) {
			// Invalid input still reaches the recogniser as null audio, so a final call can flush
			// the engine without new samples.
			estate = recogJni(null, packtype, param, result);
		} else {
			wav = new byte[len];
			System.arraycopy(data, offset, wav, 0, len);
			start = System.currentTimeMillis();
			estate = recogJni(wav, packtype, param, result);
			end = System.currentTimeMillis();
			mLog.performancePrint("hey wavlen:" + wav.length + " wavtime:"
					+ (wav.length / 32) + "ms enginetime", end - start);
			wavList.add(wav);
		}

		String str = HeyTask.paramString;

		// A failed non-final chunk rewinds the marker to FIRST_PACK and returns with stored audio
		// kept; a failed final chunk still reports and uploads.
		if (estate == JNI_FAILED) {
			mLog.printDebug("------------>wakeup recogJni JNI_FAILED");
			if (!isLastPackage) {
				resetEngine();
				return;
			}
		}

		str += ",status=" + result.getStatus();

		mLog.printDebug("------------>wakeup status=" + result.getStatus());
		if (result.getStatus() != JNI_KEYWORD_UNSPOTTED) {
			str += ",text=" + result.getUtf8Result() + ",";
			mLog.printDebug("------------>wakeup text=" + result.getUtf8Result());
		}

		if (JNI_WAKEUP_WORD_SPOTTED == result.getStatus()) {
			wav = Utils.combineByteArrayList(wavList);
			LeleUploader.getInstance().workUfoSpottedWav(wav, str);
			mLog.printDebug("wakeup word spotted");
			UnderstanderResult wakeupResult = new UnderstanderResult();
			wakeupResult.setFinal(true);
			wakeupResult.setText(result.getUtf8Result());
			ArrayList<WakeupWord> wakeupWords = param.getWakeupWords();
			// onResult fires once for each configured word equal to the spotted text, so no match
			// means no callback.
			for (int i = 0; i < wakeupWords.size(); i++) {
				
				if (wakeupWords.get(i).getWord().equals(result.getUtf8Result())) {
					listener.onResult(wakeupResult);
				}
			}

			termination = true;

			reset();
		} else if (JNI_FUNCTIONAL_WORD_SPOTTED == result.getStatus()) {
			mLog.printDebug("function word spotted");
			wav = Utils.combineByteArrayList(wavList);
			LeleUploader.getInstance().workUfoSpottedWav(wav, str);
			if (param.getRecogMode() == EngineMode.CLOUD) {
			}

			reset();

			termination = true;
		} else if (isLastPackage) {
			mLog.printDebug("------------>wakeup not spotted but lastpackage");
			wav = Utils.combineByteArrayList(wavList);
			LeleUploader.getInstance().workUfoSpottedWav(wav, str);
			reset();
			termination = true;
		} else if (packtype == FIRST_PACK) {
			packtype = INTERMEIDATE_PACK;
		} else if (packtype == LAST_PACK) {
			termination = true;
		}
	}

	@Override
	public int start(RecogParam param, RecogListener listener) {
		super.start(param, listener);
		wavList.clear();
		spectList.clear();

		if (!jniInit) {
			ReturnError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
			return -1;
		}
		return 0;
	}
}
