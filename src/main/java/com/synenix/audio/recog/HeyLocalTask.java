/*
 * Spots wake-up words through a native library, as a lazily created singleton. The static init
 * must succeed first; start passes param and listener to the RecogTask base. Each recogWav call
 * then sends one packet, or a caller-supplied spectrum, to recogJni with the shared HeyParam and
 * the packet position. That position moves from first to intermediate and is rewound after a
 * spotted word or the last packet, which is also when the inherited termination flag is set.
 */
package com.synenix.audio.recog;

import com.synenix.audio.spect.SpectProcessor;
import com.synenix.audio.spect.SpectResult;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.helper.WakeupInitParam;
import com.synenix.sdk.proguard.RecogTask;
import com.synenix.sdk.speech.UnderstanderResult;
import com.synenix.sdk.speech.WakeupWord;

import java.util.ArrayList;
import java.util.List;

public class HeyLocalTask extends RecogTask
{
	/**
	 * Native return codes. The *_SPOTTED values are compared with HeyResult.getStatus() instead,
	 * so JNI_FAILED and JNI_FUNCTIONAL_WORD_SPOTTED both being 1 causes no clash.
	 */
	private static final int JNI_FAILED = 1;
	private static final int JNI_OK = 0;
	private static final int JNI_WAKEUP_WORD_SPOTTED = 2;
	private static final int JNI_FUNCTIONAL_WORD_SPOTTED=1;
	private static final int JNI_KEYWORD_UNSPOTTED=0;
	private static final int JNI_UFO_SPOTTED = 3;
	
	private static final int FIRST_PACK = 0;
	private static final int INTERMEIDATE_PACK = 1;
	private static final int LAST_PACK = 2;

	private int packtype=FIRST_PACK;
	


	private HeyLocalTask()
	{

	}

	private static boolean jniLoadSuccess = false;
	private static boolean jniInit = false;
	private static LeleLog mLog = LeleLog.getLogger(HeyLocalTask.class
			.getSimpleName());
	private static HeyLocalTask mInstance = null;
	static
	{
		// A failed load is only recorded, so init can report JNILIB_LOAD_FAILED to its listener
		// instead of throwing.
		jniLoadSuccess = Utils.LoadJniLibraryCatchException("hey");
	}

	public static HeyLocalTask getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new HeyLocalTask();
		}

		return mInstance;
	}

	private static SpectProcessor spectProcessor = new SpectProcessor();
	/**
	 * Shared by all recogJni calls; updateHeyParam changes it in place, which affects later
	 * packets.
	 */
	private static HeyParam heyParam=new HeyParam();

	private static native int recogJni(float[] spect, int spectdim,
			int waveframenum, int beforeTime, HeyParam recogParam, HeyResult result);
	
	private static native int initJni(List<byte[]> dicPathList, WakeupInitParam initParam);

	private static native int releaseJni();
	
	/**
	 * The listener hears the outcome in every case; jniInit becomes true for any initJni return
	 * except JNI_FAILED.
	 */
	public static synchronized void init(List<byte[]> dicPathList,
			WakeupInitParam initParam, InitListener initListener)
	{
		if (!jniLoadSuccess)
		{
			initListener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
			mLog.printError("----> jniLoadSuccess  is false");
			return;
		}
		int iniResult = initJni(dicPathList, initParam);
		if (iniResult == JNI_FAILED)
		{
			initListener.OnInit(ErrorCode.LOCAL_ENGINE_INIT_FAILED);
			mLog.printError("----> initJni  is failed");
		} else
		{
			jniInit = true;
			initListener.OnInit(ErrorCode.NONE);
		}
	}

	public static synchronized void release()
	{
		if (jniInit)
		{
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

	public static void updateHeyParam(String param)
	{
		heyParam.updateByString(param);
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
		HeyResult heyResult=new HeyResult();
		
		if(last)
		{
			packtype=LAST_PACK;
		}
		if(isFirstPackage())
		{
			resetEngine();
		}
		
		int ret=0;
		
		long st=System.currentTimeMillis();
		
		// With a caller-supplied spectrum the byte data is not recognized directly; otherwise
		// SpectProcessor computes a spectrum from data for the current packet position.
		if(param.isRecogWithSpect())
		{
			ret=recogJni(spectResult.getFeature(), spectResult.getFeatureNumbers(),
					spectResult.getFrameNumbers(), packtype, heyParam,heyResult);
		}
		else
		{
			SpectResult spect=new SpectResult();
			spectProcessor.process(data, packtype, spect);
			ret=recogJni(spect.getFeature(), spect.getFeatureNumbers(),
					spect.getFrameNumbers(), packtype, heyParam,heyResult);
		}
		if(data!=null)
		{
			// Logging only: the byte count divided by 32 is shown as milliseconds, so 3200 bytes
			// log as 100 ms.
			long audioMillis=data.length/32;
			mLog.performancePrint("heyprocess audio "+audioMillis+"ms after time "+(System.currentTimeMillis()-st)+" ms+ with param("+heyParam.toString()+")");
		}
		else
		{
			mLog.performancePrint("heyprocess audio "+0+"ms after time "+(System.currentTimeMillis()-st)+" ms with param("+heyParam.toString()+")");
		}
		
		// A failed packet that is not the last rewinds the position and drops this packet. A
		// failed last packet falls through, so the session still ends below.
		if(JNI_FAILED==ret)
		{
			mLog.printError("wakeup recogJni JNI_FAILED");
			if(!last)
			{
				resetEngine();
				return;
			}
		}
		
		mLog.printDebug("wakeup status="+heyResult.getStatus());
		
		if (JNI_WAKEUP_WORD_SPOTTED==heyResult.getStatus())
		{
			mLog.printDebug("wakeup word spotted"+heyResult.getUtf8Result());
			UnderstanderResult udResult = new UnderstanderResult();
			udResult.setFinal(true);
			String utf8result = heyResult.getUtf8Result();
			udResult.setText(utf8result);
			udResult.setRecordTimestamp(timestamp);
			// The listener is called once per wake-up word equal to the recognized text, so a word
			// listed twice is reported twice and an unlisted one never; the session ends either
			// way.
			ArrayList<WakeupWord> wordList=param.getWakeupWords();
			for(int i=0;i<wordList.size();i++)
			{
				if(wordList.get(i).getWord().equals(utf8result))
				{
					listener.onResult(udResult);
				}
			}
			termination = true;
			reset();
		}
		else if(JNI_FUNCTIONAL_WORD_SPOTTED==heyResult.getStatus())
		{
			mLog.printDebug("function word spotted"+heyResult.getUtf8Result());
			reset();
			termination=true;
		}
		else if(last)
		{
			mLog.printDebug("wakeup not spotted but lastpackage");
			reset();
			termination=true;
			
		}
		else if(packtype==FIRST_PACK)
		{
			packtype=INTERMEIDATE_PACK;
		}
		else if(packtype==LAST_PACK)
		{
			termination=true;
		}
	}

	@Override
	public int start(RecogParam param, RecogListener listener)
	{
		int ret=0;
		super.start(param, listener);
		if (!jniInit)
		{
			ret=-1;
			// Returns -1 and reports LOCAL_ENGINE_UNINITIALIZED when init has not succeeded;
			// otherwise returns 0.
			ReturnError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
			return ret;
		}
	
		return 0;
	}


}
