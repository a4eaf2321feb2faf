/*
 * Turns a past Date into a short relative-time text by measuring its gap to the current clock and
 * picking a unit band. format does the banding, and the private toX helpers convert milliseconds
 * through a chain of integer divisions.
 */
package com.letv.leui.common.recommend.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将时间戳格式化成一些描述词
 * 
 */
public class RelativeDateFormat {

	/**
	 * Unit lengths in milliseconds, each built on the previous one, so ONE_WEEK is 604,800,000.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;

	private static final long ONE_HOUR = 60 * ONE_MINUTE;

	private static final long ONE_DAY = 24 * ONE_HOUR;

	private static final long ONE_WEEK = 7 * ONE_DAY;

	private static final String ONE_SECOND_AGO = "秒前";

	private static final String ONE_MINUTE_AGO = "分钟前";

	private static final String ONE_HOUR_AGO = "小时前";

	private static final String ONE_DAY_AGO = "天前";

	private static final String ONE_MONTH_AGO = "月前";

	private static final String ONE_YEAR_AGO = "年前";

	public static void main(String[] args) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		Date date = sdf.parse("2013-11-11 18:35:35");
		System.out.println(format(date));
	}

	public static String format(Date td) {
		// A td in the future gives a negative delta, which falls into the first band and prints as
		// 1 through the clamp.
		long delta = new Date().getTime() - td.getTime();

		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
		} else if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		} else if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		} else if (delta < 2 * 24L * ONE_HOUR) {
			return "昨天";
		} else if (delta < 30L * ONE_DAY) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		} else if (delta < 12L * 4L * ONE_WEEK) {
			long months = toMonths(delta);
			return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
		} else { 
			// Years divide whole days by 365, so a gap of 340 days yields 0 and the clamp shows 1.
			long years = toYears(delta);
			return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
		}
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

}
