package com.synenix.sdk.speech;

import com.synenix.audio.recog.RecogParam;
import com.synenix.common.LeleApp;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.proguard.UnderstanderConfig;
import com.synenix.sdk.proguard.UnderstanderWorker;

import java.util.ArrayList;

/**
 * The wakeuper for app to listen and detect wakeup words.
 */
public class Wakeuper
{
	private UnderstanderWorker session	= null;
	private UnderstanderConfig params	= null;

	/**
	 * Constructor of the wakeuper.
	 */
	public Wakeuper()
	{
		// Recognition mode 1 and CONTINUOUS work mode are fixed here, since this class offers no
		// setter for either.
		params = new UnderstanderConfig();
		// recognition mode 1: wakeup
		params.setRecogMode(RecogParam.WAKEUP_MODE);
		params.setWorkMode(Understander.WorkMode.CONTINUOUS);
	}

	/**
	 * Cancel listening and detection process.
	 */
	public void cancel()
	{
		// Wakeuper has no stop(). Apart from start(), this is the only call that ends a running
		// worker.
		if (null != session)
		{
			session.waitForStop();
			session = null;
		}
	}

	/**
	 * Set engine mode of wakeuper.
	 * @param mode engine mode
	 */
	public void setEngineMode(EngineMode mode)
	{
		params.setEngineMode(mode);
	}

	/**
	 * Set mic mode.
	 * @param timeout_ms input speech timeout
	 */
	public void setMicMode(int timeout_ms)
	{
		params.setRecordTime(timeout_ms);
	}

	/**
	 * Enable or disable voice activity detection(VAD).
	 * @param enable {@code true} for enable, {@code false} for disable
	 */
	public void setVadEnable(boolean enable)
	{
		params.setVadEnabled(enable);
	}

	/** 
	 * 设置是否开启基于小模型的VAD
	 * @param enhance true表示启用，false表示不启用
	 */
	public void setVadEnhanceByModel(boolean enhance)
	{
		params.setSpectEnabled(enhance);
	}

	/**
	 * Set voice activity detection(VAD) maximum head silence time.
	 * @param vad_head maximum head silence time in millisecond
	 */
	public void setVadHead(int vad_head)
	{
		params.setVadBeginTime(vad_head);
	}

	/**
	 * Set voice activity detection(VAD) end silence time.
	 * @param vad_tail maximum tail silence time in millisecond
	 */
	public void setVadTail(int vad_tail)
	{
		params.setVadEndTime(vad_tail);
	}

	/**
	 * Set voice activity detection(VAD) maximum continue record time.
	 * @param vad_time maximum keep recording time in millisecond
	 */
	public void setVadThreshold(int vad_time)
	{
		params.setVadMaxTime(vad_time);
	}

	/**
	 * Set wakeup words for the wakeuper.
	 * @param wakewords the wake words are encapsulated by {@link WakeupWord}
	 * @see WakeupWord
	 */
	public void setWakeupWords(ArrayList<WakeupWord> wakewords)
	{
		params.setWakeupWords(wakewords);
	}

	/**
	 * Start listening and detection.
	 * @param listener a listener for receiving Understander events
	 * @return ErrorCode of starting understanding, it'll be ErrorCode.NONE if succeed
	 * @see UnderstanderListener
	 */
	public ErrorCode start(UnderstanderListener listener)
	{
		ErrorCode code = ErrorCode.NONE;

		if (!LeleApp.isInited())
		{
			code = ErrorCode.UTILITY_UNINITIALIZED;
		}
		else
		{
			// At most one worker per wakeuper: the previous one is stopped and released before a
			// new one is created.
			if (null != session)
			{
				session.waitForStop();
				session = null;
			}

			session = new UnderstanderWorker();
			code = session.init(params, listener);

			if (ErrorCode.NONE == code)
			{
				session.start();
			}
			else
			{
				// A worker whose init failed is dropped, so cancel() does nothing until the next
				// successful start().
				session = null;
			}
		}

		return code;
	}
}
