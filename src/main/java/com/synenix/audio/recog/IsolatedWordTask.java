/*
 * Runs isolated-word recognition through a native library, as a lazily created singleton. The
 * static init loads the native dictionaries. After start succeeds, recogWav passes each packet,
 * its position in the stream and the inherited RecogParam to recogJni, which fills a result list.
 * A non-empty list, an engine failure, or a last packet with nothing found ends the session with
 * one listener call and rewinds the packet position.
 */
package com.synenix.audio.recog;

import com.synenix.audio.spect.SpectResult;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.helper.IsolatedWordInitParam;
import com.synenix.sdk.proguard.RecogTask;
import com.synenix.sdk.speech.IsolatedWordResult;
import com.synenix.sdk.speech.UnderstanderResult;

import java.util.ArrayList;
import java.util.List;

public class IsolatedWordTask extends RecogTask {
	private static final int JNI_FAILED = 1;
	private static final int JNI_OK = 0;
	/**
	 * Checked before JNI_FAILED in init so a dictionary problem gets its own error code.
	 */
	private static final int JNI_DIC_SET_FAILED = 2;		
	private static final int FIRST_PACK = 0;
	private static final int INTERMEIDATE_PACK = 1;
	private static final int LAST_PACK = 2;

	private int packtype=FIRST_PACK;
	


	private IsolatedWordTask()
	{

	}

	private static boolean jniLoadSuccess = false;
	private static boolean jniInit = false;
	private static LeleLog mLog = LeleLog.getLogger(IsolatedWordTask.class
			.getSimpleName());
	private static IsolatedWordTask mInstance = null;

	static {
		jniLoadSuccess = Utils.LoadJniLibraryCatchException("isolated");
	}

	public static IsolatedWordTask getInstance()
	{
		if (mInstance == null) {
			mInstance = new IsolatedWordTask();
		}

		return mInstance;
	}

	private static native int recogJni(byte[] wavData, int beforeTime,
			RecogParam wordparam, ArrayList<IsolatedWordResult> isolatedWordResultList);
	
	private static native int initJni(List<byte[]> dicPathList, IsolatedWordInitParam initParam);

	private static native int releaseJni();
	
	public static synchronized void init(List<byte[]> dicPathList,
			IsolatedWordInitParam initParam, InitListener initListener)
	{
		if (!jniLoadSuccess) {
			initListener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
			mLog.printError("----> jniLoadSuccess  is false");
			return;
		}
		int iniResult = initJni(dicPathList, initParam);
		// jniInit is set for any return other than the two failure codes, including JNI_OK.
		if(iniResult==JNI_DIC_SET_FAILED)
		{
			initListener.OnInit(ErrorCode.LOCAL_ENGINE_DIC_SET_ERROR);
			mLog.printError("----> dic set error");
		}
		else if (iniResult == JNI_FAILED)
		{
			initListener.OnInit(ErrorCode.LOCAL_ENGINE_FAILED);
			mLog.printError("----> jni recog failed");
		} else {
			jniInit = true;
			initListener.OnInit(ErrorCode.NONE);
		}
	}

	public static synchronized void release()
	{
		if (jniInit) {
			releaseJni();
			jniInit = false;
		}
	}
	private void reset()
	{
		resetEngine();
	}
	private void resetEngine()
	{
		 packtype=FIRST_PACK;
	}


	@Override
	public boolean IsTaskTermination()
	{
		return termination;
	}

	@Override
	public void cancel()
	{
		reset();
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
		if(last)
		{
			packtype=LAST_PACK;
		}
		if(isFirstPackage())
		{
			resetEngine();
		}
		int ret=0;
		
		ArrayList<IsolatedWordResult> resultList=new ArrayList<IsolatedWordResult>();
		
		// Only the range from startIndex to startIndex+len is copied and sent. When the inherited
		// isValidByteArray rejects that range, the engine is still called, with null data and the
		// same packet position.
		if(isValidByteArray(data, startIndex, len))
		{
			byte []content=new byte[len];
			System.arraycopy(data, startIndex, content, 0, len);
			long start=System.currentTimeMillis();
			ret = recogJni(content, packtype, param, resultList);
			// Logging only: 3200 bytes show as wavtime:100ms.
			mLog.performancePrint("isolated "+"wavlen:"+content.length+" wavtime:"+content.length/32+"ms "+"enginetime:"+(System.currentTimeMillis()-start));
		}
		else
		{
			ret = recogJni(null, packtype, param, resultList);
		}
		if(JNI_FAILED==ret)
		{
			mLog.printError("------------>isolated recogJni JNI_FAILED");
			listener.onError(ErrorCode.LOCAL_ENGINE_FAILED);
			termination=true;
			reset();
		}
		else if(resultList.size()>0)
		{
			UnderstanderResult udResult=new UnderstanderResult();
			udResult.setFinal(true);
			udResult.setIsolatedWordResultList(resultList);
			udResult.setRecordTimestamp(timestamp);
			
			listener.onResult(udResult);
			termination=true;
			reset();
		}
		else if(packtype==FIRST_PACK)
		{
			packtype=INTERMEIDATE_PACK;
		}
		else if(packtype==LAST_PACK)
		{
			listener.onError(ErrorCode.EMPTY_RESULT);
			termination=true;
			reset();
		}
	}

	@Override
	public int start(RecogParam param, RecogListener listener) {
		int ret=0;
		super.start(param, listener);
		// Returns -1 and reports LOCAL_ENGINE_UNINITIALIZED when init has not succeeded.
		if (!jniInit) {
			ret=-1;
			ReturnError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
			return ret;
		}
	
		return 0;
	}


}
