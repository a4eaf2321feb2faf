/*
 * Holds a calendar date and formats it with a SimpleDateFormat pattern in the default locale.
 */
package com.synenix.sdk.proguard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间参数结果
 * 
 */
public class DateFormatter {
	public int year; // 年
	public int month; // 月
	public int day; // 日

	/**
	 * 时间格式化输出
	 * 
	 * @param format
	 *            {yyyyMMdd}
	 * @return 需要的字符串
	 */
	public String format2(String format) {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, so month 3 becomes March; the time of day stays the current
		// one.
		cal.set(year, month - 1, day);

		SimpleDateFormat dateFormat = new SimpleDateFormat(format,
				Locale.getDefault());
		return dateFormat.format(cal.getTime());
	}

}
