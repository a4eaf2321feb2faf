package com.synenix.sdk.speech;

import com.synenix.common.Utils;

import java.util.ArrayList;

/** 
 * 听写结果
 */
public class UnderstanderResult
{
	/** 丢帧情况 */
	public enum FrameMissingStatus
	{
		/** 没有丢帧 */
		NONE,
		/** 轻微丢帧 */
		SLIGHT,
		/** 严重丢帧 */
		SERIOUS
	}

	/** 说话人年龄阶段信息 */
	public enum SpeakerAgeGroup
	{
		/** 未知年龄 */
		UNKOWN,
		/** 小朋友 */
		CHILDREN,
		/** 小孩 */
		BOY,
		/** 青少年 */
		TEENS,
		/** 青年 */
		YOUTH,
		/** 中老年 */
		NOON,
		/** 中年 */
		MIDDLE,
		/** 老年 */
		AGEDNESS,
		/** 小孩 or 小朋友 */
		CHILDREN_OR_BOY,
		/** 成人 */
		ADULT
	}

	/** 说话人性别信息 */
	public enum SpeakerGender
	{
		/** 未知性别 */
		UNKOWN,
		/** 小朋友（已废弃）*/
		@Deprecated
		CHILD,
		/** 女 */
		FEMALE,
		/** 男 */
		MALE
	}

	/**
	 * The string fields start non-null. externalInfo and isolatedWordResultList start null and
	 * stay null unless set, so their getters can return null.
	 */
	private String							text				= "";
	private String							wordsSequence		= "";
	private String							actions				= "";
	private boolean							finalFlag			= false;
	private SpeakerGender					speakerGender		= SpeakerGender.UNKOWN;
	private SpeakerAgeGroup					speakerAgeGroup		= SpeakerAgeGroup.UNKOWN;
	private FrameMissingStatus				frameStatus			= FrameMissingStatus.NONE;
	private String							externalInfo;
	private ArrayList<IsolatedWordResult>	isolatedWordResultList	= null;
	/**
	 * Defaults to the time this result object was built. setRecordTimestamp overrides it.
	 */
	private long							recordTimestamp		= System.currentTimeMillis();

	public String getActions()
	{
		return actions;
	}

	public String getExternalInformation()
	{
		return externalInfo;
	}

	/**
	 * Get the frame missing status of understander result.
	 * @see FrameMissingStatus
	 */
	public FrameMissingStatus getFrameStatus()
	{
		return frameStatus;
	}

	/**
	 * Get the IsolatedWordResult(s) of understander result.
	 * @see IsolatedWordResult
	 */
	public ArrayList<IsolatedWordResult> getIsolatedWordResultList()
	{
		return isolatedWordResultList;
	}

	/**
	 * Get the recording timestamp(millisecond) for the understander result.
	 * @return the timestamp
	 */
	public long getRecordTimestamp()
	{
		return recordTimestamp;
	}

	/**
	 * Get understander's speaker age group prediction result.
	 * @see SpeakerAgeGroup
	 */
	public SpeakerAgeGroup getSpeakerAgeGroup()
	{
		return speakerAgeGroup;
	}

	/**
	 * Get understander's speaker gender prediction result.
	 * @see SpeakerGender
	 */
	public SpeakerGender getSpeakerGender()
	{
		return speakerGender;
	}

	/**
	 * Get understander's speech recognizing result.
	 */
	public String getText()
	{
		return text;
	}

	/** 
	 * 获取识别结果的词序列。
	 */
	public String getWordsSequence()
	{
		return wordsSequence;
	}

	/**
	 * Mark for final result.
	 * @return {@code true} for final result, {@code false} otherwise
	 */
	public boolean isFinal()
	{
		return finalFlag;
	}

	/**
	 * Mark for validation.
	 * @return {@code true} for valid result, {@code false} otherwise
	 */
	public boolean isValid()
	{
		// Validity depends on text alone: a result with actions or isolated word results but empty
		// text is not valid.
		return !Utils.StringIsEmpty(text);
	}

	public void setActions(String actions)
	{
		// Actions, text and word sequence are all passed through Utils.SBC2DBC before being
		// stored.
		this.actions = Utils.SBC2DBC(actions);
	}

	public void setExternalInformation(String externalInfo)
	{
		this.externalInfo = externalInfo;
	}

	public void setFinal(boolean flag)
	{
		finalFlag = flag;
	}

	public void setFrameStatus(FrameMissingStatus frameStatus)
	{
		this.frameStatus = frameStatus;
	}

	public void setIsolatedWordResultList(
			ArrayList<IsolatedWordResult> isolatedWordResultList)
	{
		this.isolatedWordResultList = isolatedWordResultList;
	}

	public void setRecordTimestamp(long recordTimestamp)
	{
		this.recordTimestamp = recordTimestamp;
	}

	/**
	 * The input is shifted by one because UNKOWN takes ordinal 0. For example, 0 maps to CHILDREN
	 * and 8 maps to ADULT. Values below 0, or from 9 (ADULT's ordinal) up, become UNKOWN.
	 */
	public void setSpeakerAgeGroup(int ageGroup)
	{
		if (ageGroup < SpeakerAgeGroup.UNKOWN.ordinal()
				|| ageGroup >= SpeakerAgeGroup.ADULT.ordinal())
		{
			speakerAgeGroup = SpeakerAgeGroup.UNKOWN;
		}
		else
		{
			// 重赋值UNKOWN + 1
			speakerAgeGroup = SpeakerAgeGroup.values()[ageGroup + 1];
		}
	}

	/**
	 * Same shift as the age group: 0 maps to the deprecated CHILD, 1 to FEMALE and 2 to MALE.
	 * Negative values, or 3 and above, become UNKOWN.
	 */
	public void setSpeakerGender(int gender)
	{
		if (gender < SpeakerGender.UNKOWN.ordinal()
				|| gender >= SpeakerGender.MALE.ordinal())
		{
			speakerGender = SpeakerGender.UNKOWN;
		}
		else
		{
			// 重赋值UNKOWN + 1
			speakerGender = SpeakerGender.values()[gender + 1];
		}
	}

	public void setText(String text)
	{
		this.text = Utils.SBC2DBC(text);
	}

	public void setWordsSequence(String wordsSequence)
	{
		this.wordsSequence = Utils.SBC2DBC(wordsSequence);
	}
}
