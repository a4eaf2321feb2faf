package com.synenix.sdk.speech;

import com.synenix.audio.recog.RecogParam;
import com.synenix.common.LeleApp;
import com.synenix.sdk.EngineMode;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.proguard.UnderstanderConfig;
import com.synenix.sdk.proguard.UnderstanderWorker;

import java.util.ArrayList;

/**
 * The isolated word recognizer for app to listen and recognize isolated words.
 */
public class IsolatedWordRecognizer
{
	private UnderstanderWorker session	= null;
	private UnderstanderConfig params	= null;

	/**
	 * Constructor of the isolated word recognizer.
	 */
	public IsolatedWordRecognizer()
	{
		// Each instance owns one config, reused by every start(). Recognition mode 2 and
		// DIS_CONTINUOUS work mode are fixed here, since this class offers no setter for either.
		params = new UnderstanderConfig();
		// recognition mode 2: isolated words
		params.setRecogMode(RecogParam.ISOLATED_WORD_MODE);
		params.setWorkMode(Understander.WorkMode.DIS_CONTINUOUS);
	}

	/**
	 * Cancel listening and recognition.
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

	/**
	 * Set engine mode of isolated word recognizer.
	 * @param mode engine mode
	 */
	public void setEngineMode(EngineMode mode)
	{
		params.setEngineMode(mode);
	}

	/**
	 * Set an isolated word to recognize.
	 * @param word the word to recognize
	 */
	public void setIsolatedWords(String word)
	{
		params.setIsolatedWord(word);
	}

	/**
	 * Set a list of isolated words to recognize.
	 * @param wordList a list of words to recognize
	 */
	public void setIsolatedWords(ArrayList<String> wordList)
	{
		params.setIsolatedWordList(wordList);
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
	 * Start listening and recognition.
	 * @param listener a listener for receiving Understander events
	 * @return ErrorCode of starting listening and recognition, it'll be ErrorCode.NONE if succeed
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
			// At most one worker per recognizer: the previous one is stopped and released before a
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
				// A worker whose init failed is dropped, so stop() and cancel() stay no-ops until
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
		// Keeps the session reference, so a later cancel() or start() still calls waitForStop on
		// it.
		if (null != session)
		{
			session.stopRecord();
		}
	}
}
