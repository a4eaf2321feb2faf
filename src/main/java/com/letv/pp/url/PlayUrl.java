package com.letv.pp.url;

import android.text.TextUtils;
import android.util.Base64;

import com.letv.pp.func.LogTool;
import com.letv.pp.service.LeService;

import java.net.URLEncoder;

/**
 * cde提供播放能力操作类
 */
public class PlayUrl
{
	private static final String TAG = "PlayUrl";
	private final String mServiceHost = "http://127.0.0.1:";
	private final String mBase64Url;
	private final String mFormatUrl;
	private String mOther;
	private String mPlayUrl;
	private String mStopUrl;
	private String mPauseUrl;
	private String mResumeUrl;
	private String mStatePlayUrl;

	/**
	 * 初始化PlayUrl对象.
	 * 
	 * @param cde	com.letv.pp.service.LeService对象
	 * @param url	要播放的url
	 * @param taskid	任务ID
	 * @param other	其他参数
	 */
	public PlayUrl(LeService cde, String url, String taskid, String other)
	{
		// mOther fills the slot after the final literal &, so it is sent as one or more further
		// parameters.
		this.mFormatUrl = mServiceHost + cde.getServicePort() + "/%s?enc=base64&url=%s&%s";
		if (TextUtils.isEmpty(url))
		{
			mOther = other;
		}
		else
		{
			mOther = (other + ((url.indexOf("m3u8") > 0) ? "&mediatype=m3u8" : ""));
		}

		if (!TextUtils.isEmpty(taskid))
		{
			// taskid is percent-encoded, while other is appended as given.
			mOther += "&taskid=" + URLEncoder.encode(taskid);
		}
		this.mBase64Url = Base64.encodeToString((url + "").getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 初始化PlayUrl对象
	 * 
	 * @param port	cde监听的http端口
	 * @param url	要播放的URL
	 * @param taskid	任务ID
	 * @param other	其他参数
	 */
	public PlayUrl(long port, String url, String taskid, String other)
	{
		this.mFormatUrl = mServiceHost + port + "/%s?enc=base64&url=%s&%s";
		if (TextUtils.isEmpty(url))
		{
			mOther = other;
		}
		else
		{
			mOther = (other + ((url.indexOf("m3u8") > 0) ? "&mediatype=m3u8" : ""));
		}
		if (!TextUtils.isEmpty(taskid))
		{
			mOther += "&taskid=" + URLEncoder.encode(taskid);
		}
		this.mBase64Url = Base64.encodeToString((url + "").getBytes(), Base64.NO_WRAP);
	}
	
	/**
	 * 获取播放url
	 */
	public String getPlay()
	{
		// Only the play URL carries tagtime, the current time in whole seconds (12345678 ms gives
		// 12345), so it changes between calls; the control URLs do not carry it.
		mPlayUrl = String.format(mFormatUrl, "play", mBase64Url, mOther + "&tagtime=" + System.currentTimeMillis()/1000);
		LogTool.d(TAG, "getPlay. paly url(%s)", mPlayUrl);
		return mPlayUrl;
	}

	/**
	 * 获取停止播放url
	 * 
	 * @return url
	 */
	public String getStop()
	{
		mStopUrl = String.format(mFormatUrl, "play/stop", mBase64Url, mOther);
		LogTool.d(TAG, "getStop. stop url(%s)", mStopUrl);
		return mStopUrl;
	}

	/**
	 * 获取暂停播放url
	 */
	public String getPause()
	{
		mPauseUrl = String.format(mFormatUrl, "play/pause", mBase64Url, mOther);
		LogTool.d(TAG, "getPause. pause url(%s)", mPauseUrl);
		return mPauseUrl;
	}

	/**
	 * 获取恢复播放url
	 */
	public String getResume()
	{
		mResumeUrl = String.format(mFormatUrl, "play/resume", mBase64Url, mOther);
		LogTool.d(TAG, "getResume. resume url(%s)", mResumeUrl);
		return mResumeUrl;
	}

	/**
	 * 获取播放状态查询url
	 */
	public String getStatePlay()
	{
		mStatePlayUrl = String.format(mFormatUrl, "state/play", mBase64Url, mOther);
		LogTool.d(TAG, "getStatePlay. state play url(%s)", mStatePlayUrl);
		return mStatePlayUrl;
	}
}
