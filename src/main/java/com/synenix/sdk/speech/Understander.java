package com.synenix.sdk.speech;

import com.synenix.common.LeleApp;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.proguard.UnderstanderConfig;
import com.synenix.sdk.proguard.UnderstanderWorker;

/**
 * The speech understander for app to listen and understand speech.
 */
public class Understander
{
	/**
	 * Values accepted by setSpeechMode. The deprecated NEAR_SPEEK_MODE and FAR_SPEEK_MODE carry
	 * the same strings as the two Chinese modes.
	 */
	public final static String	SPEEK_MODE_NEAR_CN	= "0";
	public final static String	SPEEK_MODE_FAR_CN	= "1";
	public final static String	SPEEK_MODE_NEAR_EN	= "2";
	public final static String	SPEEK_MODE_FAR_EN	= "3";

	/** work mode */
	public enum WorkMode
	{
		/** trigger时,不继续录音 */
		DIS_CONTINUOUS,
		/** trigger时,继续录音 */
		CONTINUOUS
	}

	@Deprecated
	public final static String	NEAR_SPEEK_MODE		= "0";
	@Deprecated
	public final static String	FAR_SPEEK_MODE		= "1";

	/**
	 * Protected, so subclasses can read and replace the worker and config directly.
	 */
	protected UnderstanderWorker session			= null;
	protected UnderstanderConfig params				= null;

	/**
	 * Constructor of the understander.
	 */
	public Understander()
	{
		// Unlike Wakeuper and IsolatedWordRecognizer, no recognition or work mode is set here. The
		// work mode can be chosen through setWorkMode.
		params = new UnderstanderConfig();
	}

	/**
	 * Cancel understanding.
	 */
	public void cancel()
	{
		// Calls waitForStop before dropping the reference. With no session this is a no-op.
		if (null != session)
		{
			session.waitForStop();
			session = null;
		}
	}

	public void clearMarker()
	{
		// Resets the marker to an empty string rather than null.
		params.setMarker("");
	}

	/**
	 * 设置 app标识.
	 * @param bundleext app标识
	 */
	public void setAppBundleExt(String bundleext)
	{
		// Goes to LeleApp rather than this instance's params.
		LeleApp.setAppBundleExt(bundleext);
	}

	/**
	 * Set engine mode of understander.
	 * @param mode refer to <code>EngineMode</code>
	 */
	public void setEngineMode(EngineMode mode)
	{
		params.setEngineMode(mode);
	}

	/**
	 * Set marker for understander.
	 * @param marker the marker
	 */
	public void setMarker(String marker)
	{
		params.setMarker(marker);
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
	 * 设置 session id.
	 * @param sessionid session id
	 */
	public void setSessionId(String sessionid)
	{
		// Goes to LeleApp rather than this instance's params.
		LeleApp.setSessionId(sessionid);
	}

	/** 
	 * 设置说话方式
	 * @param speekmode 取值见SPEEK_MODE_*常量
	 */
	public void setSpeechMode(String speekmode)
	{
		params.setSpeechMode(speekmode);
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
	 * 设置工作模式
	 * @param mode 工作模式
	 */
	public void setWorkMode(WorkMode mode)
	{
		params.setWorkMode(mode);
	}

	/**
	 * Start listening and understanding.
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
			// At most one worker per understander: the previous one is stopped and released before
			// the new one is created.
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
				// A worker whose init failed is dropped, so stop() and cancel() do nothing until
				// the next successful start().
				session = null;
			}
		}

		return code;
	}

	/**
	 * Stop recording.
	 */
	public void stop()
	{
		// Keeps the reference, so a later cancel() or start() still waits for this worker to stop.
		if (null != session)
		{
			session.stopRecord();
		}
	}
}
