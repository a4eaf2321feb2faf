package com.synenix.sdk.text;

import com.synenix.common.LeleApp;
import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.proguard.SemanticWorker;
import com.synenix.text.semantic.ParseParam;

/**
 * The semantic parser for app to parse text.
 */
public class SemanticParser
{
	private static LeleLog      logger    = LeleLog.getLogger(SemanticParser.class.getSimpleName());
	private SemanticWorker      session   = null;
	/**
	 * One ParseParam per parser is shared by every parseText call. setEngineMode changes it for
	 * later calls.
	 */
	private ParseParam          parseParam = new ParseParam();

	/**
	 * Cancel parsing.
	 */
	public void cancel()
	{
		// Cancels but keeps the reference. The next parseText cancels it again before replacing
		// it.
		if (null != session)
		{
			session.cancel();
		}
	}


	/**
	 * Start parsing.
	 * @param text Text to be parsed, not null or empty.
	 * @param listener a listener for receiving parsing events.
	 * @return Parsing error code, it'll be ErrorCode.NONE if succeed
	 * @see SemanticListener
	 */
	public ErrorCode parseText(String text, SemanticListener listener)
	{
		ErrorCode code = ErrorCode.NONE;

		if (!LeleApp.isInited())
		{
			code = ErrorCode.UTILITY_UNINITIALIZED;
			logger.printError("error:" + code);
		}
		else if (Utils.StringIsEmpty(text) || (null == listener))
		{
			// Empty text or a null listener is rejected before any worker is created.
			code = ErrorCode.PARAM_INVALID;
			logger.printError("error:" + code);
		}
		else
		{
			// Any earlier parse is cancelled first, so at most one worker is held.
			if (null != session)
			{
				session.cancel();
				session = null;
			}

			session = new SemanticWorker();
			code = session.startParse(text, parseParam, listener);

			if (ErrorCode.NONE == code)
			{
				session.start();
			}
			else
			{
				session = null;
				logger.printError("error:" + code);
			}
		}

		return code;
	}

	/** 
	 * 设置语义引擎工作模式.
	 * @param mode 引擎模式
	 */
	public void setEngineMode(EngineMode mode)
	{
		parseParam.setEngineMode(mode);
	}
}
