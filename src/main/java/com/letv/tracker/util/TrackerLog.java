/*
 * Every log and error call goes to logcat first, then to write, which appends a timestamped line
 * to the file only while needLog is on and a path is set. The three setters fill static state that
 * all callers share, and the version prefix reads "null" until setAgnesVersion runs.
 */
package com.letv.tracker.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the tracker: to logcat, and also to the file at the log path while needLog is on.
 */
public final class TrackerLog {
    private static String sAgnesVersion;
    private static String sLogPath;
    private static boolean sNeedLog;

    private TrackerLog() {
    }

    public static void setAgnesVersion(String agnesVersion) {
        sAgnesVersion = agnesVersion;
    }

    public static void setLogPath(String logPath) {
        sLogPath = logPath;
    }

    public static void setNeedLog(boolean needLog) {
        sNeedLog = needLog;
    }

    public static void log(String tag, String sub, String msg) {
        Log.d(tag, line(sub, msg));
        write(tag, sub, msg, null);
    }

    public static void error(String tag, String sub, String msg) {
        error(tag, sub, msg, null);
    }

    public static void error(String tag, String sub, String msg, Throwable t) {
        Log.e(tag, line(sub, msg), t);
        write(tag, sub, msg, t);
    }

    /**
     * Builds "[version] sub: msg", and a null or empty sub drops the "sub: " part; for example,
     * version v1, sub "net" and msg "up" give "[v1] net: up".
     */
    private static String line(String sub, String msg) {
        return "[" + sAgnesVersion + "] " + (sub == null || sub.isEmpty() ? "" : sub + ": ") + msg;
    }

    /**
     * Synchronized so that calls from several threads append whole lines one at a time; each call
     * opens the file in append mode and closes it again.
     */
    private static synchronized void write(String tag, String sub, String msg, Throwable t) {
        if (!sNeedLog || sLogPath == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(sLogPath, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + tag + " "
                    + line(sub, msg) + (t == null ? "" : " " + t) + "\n");
        } catch (IOException e) {
            // A failed write is reported only to logcat, never through write, so it cannot
            // recurse.
            Log.e(tag, "Failed to write the log file " + sLogPath, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
