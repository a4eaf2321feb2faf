/*
 * Builds request header pieces: an Authorization line with the configured access key and a given
 * signature, and the current time as an English GMT date.
 */
package com.letv.comm.video.biz.util;

import com.letv.comm.video.biz.config.VideoDataConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ParamBuilderUtil {

	
	private static SimpleDateFormat fm = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);

	static {
		fm.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public static String createAuthorization(String signature) {
		
		return "Authorization: LETV " + " " + VideoDataConfig.getInstance().getAccessKey() + " "+ signature;
	}

	/**
	 * Synchronized because all callers share one SimpleDateFormat, which is not thread-safe.
	 */
	public static synchronized String getDateString() {
		return fm.format(new Date()) + " GMT";
	}
}
