package com.hzy.tvmao.utils;

import android.util.Log;

/**
 * The KK SDK's log, under one tag.
 */
public class LogUtil {

    private static final String TAG = "KKSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    /** A line kept for a problem report: logged as a warning. */
    public static void write(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
