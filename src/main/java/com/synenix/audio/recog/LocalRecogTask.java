/*
 * Runs full local speech recognition and semantic parsing through a native library. A session goes
 * through start and then one recogWav per packet, which reports partial texts and, on the final
 * result, the text plus parsed actions. recogSpect is a separate static entry that decodes a ready
 * spectrum without a session. Both paths need a successful init, and the actions come from
 * LocalParser applied to the engine's GBK-encoded result.
 */
package com.synenix.audio.recog;

import com.synenix.audio.spect.SpectResult;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.helper.RecogInitParam;
import com.synenix.sdk.proguard.RecogTask;
import com.synenix.sdk.speech.UnderstanderResult;
import com.synenix.sdk.text.SemanticResult;
import com.synenix.text.semantic.LocalParser;
import com.synenix.text.semantic.ParseParam;

import java.util.List;

public class LocalRecogTask extends RecogTask {
	private static final int JNI_FAILED = 1;
	private static final int JNI_OK = 0;

	private static final int FIRST_PACK = 0;
	private static final int INTERMEIDATE_PACK = 1;
	private static final int LAST_PACK = 2;

	private int packtype=FIRST_PACK;


	private static boolean jniLoadSuccess = false;
	private static boolean jniInit=false;
	


	static {
		// A failed load is kept in jniLoadSuccess so init can report JNILIB_LOAD_FAILED instead of
		// throwing.
		jniLoadSuccess = Utils.LoadJniLibraryCatchException("voyswift");
	}

	private static native int recogJni(byte[] wavData, int beforeTime,
			RecogParam recogParam, VoySwiftResult voyswiftResult);
	
	private static native int recogSpectJni(SpectResult spect,
			RecogParam recogParam, VoySwiftResult voyswiftResult);
	
	private static native int initJni(List<byte[]> dicPathList, RecogInitParam initParam);

	private static native int releaseJni();
	
	private static native int resetSessionJni();
	
	
	public static synchronized void init(List<byte[]> dicPathList,
			RecogInitParam initParam, InitListener initListener) {
		if (!jniLoadSuccess) {
			initListener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
			return;
		}
		if (initJni(dicPathList, initParam) == JNI_FAILED) {
			initListener.OnInit(ErrorCode.LOCAL_ENGINE_INIT_FAILED);
		} else {
			jniInit = true;
			initListener.OnInit(ErrorCode.NONE);
		}
	}

	public static synchronized void release() {
		if (jniInit) {
			releaseJni();
			jniInit = false;
		}
	}

	/**
	 * Fills only the actions of the given result, parsed from the engine's GBK bytes; the caller
	 * sets the text and the final flag. Always returns NONE.
	 */
	protected static ErrorCode GetUndstanderResult(VoySwiftResult voySwiftResult,
			UnderstanderResult understanderResult)
	{
		SemanticResult semanticResult = new SemanticResult();
		LocalParser.parseTextSynch(
				voySwiftResult.getGbkArrayResult(), new ParseParam(),
				semanticResult);
		
		understanderResult.setActions(semanticResult.getResult());

		return ErrorCode.NONE;
	}
	/**
	 * Synchronized with init and release on the class. errorCode starts as LOCAL_ENGINE_FAILED, so
	 * a result that is not final also returns that code; only a final one is parsed into
	 * understanderResult and yields NONE.
	 */
	public static synchronized ErrorCode recogSpect(SpectResult spect,
			RecogParam recogParam,UnderstanderResult understanderResult)
	{
		if (!jniInit) {
			return ErrorCode.LOCAL_ENGINE_UNINITIALIZED;
		}
		VoySwiftResult voySwiftResult = new VoySwiftResult();
		ErrorCode errorCode=ErrorCode.LOCAL_ENGINE_FAILED;
		int engineStatus = recogSpectJni(spect, recogParam, voySwiftResult);
		if (JNI_FAILED == engineStatus)
		{
			errorCode=ErrorCode.LOCAL_ENGINE_FAILED;
		}
		else if(voySwiftResult.isFinal())
		{
			errorCode=GetUndstanderResult(voySwiftResult, understanderResult);
		}
		return errorCode;
	}
	@Override
	public boolean IsTaskTermination()
	{
		return termination;
	}

	@Override
	public void cancel()
	{
		// Unlike the other tasks, cancel also ends the task, and it clears the native session when
		// the engine is up.
		if(jniInit)
		{
			resetSessionJni();
		}
		packtype=FIRST_PACK;
		termination=true;
	}

	@Override
	public boolean isFirstPackage()
	{
		return (packtype==FIRST_PACK);
	}

	@Override
	public void recogWav(byte[] data, int startIndex, int len,
			SpectResult spectResult, boolean last, long timestamp)
	{
		if (!jniInit)
		{
			ReturnError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
			return;
		}

		// LAST_PACK stays set after this call until start rewinds it.
		if(last)
		{
			packtype=LAST_PACK;
		}
		
		VoySwiftResult voySwiftResult=new VoySwiftResult();
		int engineStatus = 0;
		if(isValidByteArray(data, startIndex, len))
		{
			byte []content=new byte[len];
			System.arraycopy(data, startIndex, content, 0, len);
			engineStatus = recogJni(content, packtype, param, voySwiftResult);
		}
		else
		{
			engineStatus = recogJni(null, packtype, param, voySwiftResult);
		}
		if (JNI_FAILED == engineStatus)
		{
			ReturnError(ErrorCode.LOCAL_ENGINE_FAILED);
		}
		else if(last&&!voySwiftResult.isFinal())
		{
			ReturnError(ErrorCode.LOCAL_ENGINE_FAILED);
		}
		else
		{
			UnderstanderResult understanderResult=new UnderstanderResult();
			understanderResult.setText(voySwiftResult.getUtf8Result());
			// Empty or invalid non-final text reaches no listener; an empty or invalid final text
			// is reported as an error. Non-final texts may be delivered many times before the final one.
			if(understanderResult.isValid())
			{
				if (voySwiftResult.isFinal())
				{
					understanderResult.setFinal(true);
					GetUndstanderResult(voySwiftResult, understanderResult);
					understanderResult.setRecordTimestamp(timestamp);
					listener.onResult(understanderResult);
					termination = true;
				}
				else
				{
					understanderResult.setFinal(false);
					understanderResult.setRecordTimestamp(timestamp);
					listener.onResult(understanderResult);
				}
			}
			else if (voySwiftResult.isFinal())
			{
				ReturnError(ErrorCode.LOCAL_ENGINE_FAILED);
				termination = true;
			}

			
			// Moves on after the first packet whatever the text outcome, so the next call is sent
			// as intermediate.
			if(packtype==FIRST_PACK)
			{
				packtype=INTERMEIDATE_PACK;
			}

		}
	}
	@Override
	public int start(RecogParam param, RecogListener listener) {
		int ret=0;
		super.start(param, listener);
		// Rewound before the init check, so a failed start still leaves the position at the first
		// packet.
		packtype=FIRST_PACK;
		
		if (!jniInit)
		{
			ret=-1;
			ReturnError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
			return ret;
		}

		return ret;

	}

}
