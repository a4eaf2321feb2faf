/*
 * Holds a date with a validity flag and prints it zero-padded, e.g. 7, 3, 5 as 0007-03-05.
 */
package com.synenix.sdk.proguard;

import java.util.Locale;

/**
 * 时间参数结果
 * 
 */
public class DateValue {
	public boolean flag; // 是否有效
	public int year; // 年
	public int month; // 月
	public int day; // 日

	public String toDateString() {
		return String.format(Locale.getDefault(), "%04d-%02d-%02d", year,
				month, day);
	}
}
