/*
 * Wraps android.util.Log for the CDE code: every level prefixes the tag with "CDE-" and formats
 * the message through one shared helper.
 */
package com.letv.pp.func;

import android.util.Log;

/**
 * Log of the CDE package: a message with arguments is formatted with String.format.
 */
public final class LogTool {
    private static final String PREFIX = "CDE-";

    private LogTool() {
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(PREFIX + tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(PREFIX + tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(PREFIX + tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(PREFIX + tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is logged as is, so a '%' in a plain message needs no
        // escaping, and a null message logs as "null".
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }
}
