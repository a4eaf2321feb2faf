/*
 * An eagerly created singleton holding the service base URL, access and secret keys, a debug flag
 * and a log tag. Its nested logger reads the flag and tag from the singleton on every call, so
 * later calls to setDebug or setLogTag take effect at once.
 */
package com.letv.comm.video.biz.config;

import android.util.Log;

public class VideoDataConfig {

	private String baseUrl = "http://api.example";
	private String accessKey = "YOUR_ACCESS_KEY";
	private String screctKey = "YOUR_SECRET_KEY";
	private boolean isDebug = false;
	private String logTag = "ss";
	private LogUtil logger;

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static VideoDataConfig instance = new VideoDataConfig();

	private VideoDataConfig() {
		logger = new LogUtil();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getAccessKey() {
		return accessKey;
	}
	public String getScrectKey() {
		return screctKey;
	}

	public static VideoDataConfig getInstance() {
		return instance;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public String getLogTag() {
		return logTag;
	}

	public void setLogTag(String logTag) {
		this.logTag = logTag;
	}
	
	public LogUtil getLogger() {
		return logger;
	}

	/**
	 * Writes nothing unless debug is on; with the default false flag, every call is a no-op.
	 */
	public static class LogUtil {
		public void d(String msg) {
			if (VideoDataConfig.getInstance().isDebug()) {
				Log.e(VideoDataConfig.getInstance().getLogTag(), msg);
			}
		}
		
		/**
		 * Converts the number to text and reuses the string path, so the same debug check applies.
		 */
		public void d(int msg) {
			d(String.valueOf(msg));
		}

		public void e(String msg, Throwable e) {
			if (VideoDataConfig.getInstance().isDebug()) {
				Log.e(VideoDataConfig.getInstance().getLogTag(), msg, e);
			}
		}
	}
}
