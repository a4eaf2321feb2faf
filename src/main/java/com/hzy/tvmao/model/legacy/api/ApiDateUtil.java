/*
 * Time helpers for the data API: the wall clock in milliseconds, and a calendar-day string.
 */
package com.hzy.tvmao.model.legacy.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiDateUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The calendar day, e.g. "2016-04-07". */
    public static String formatDay(Date date) {
        // A new formatter is made each call because SimpleDateFormat holds mutable state;
        // Locale.US fixes the digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
