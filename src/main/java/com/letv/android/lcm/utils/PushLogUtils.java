/*
 * Logging wrapper. Each level method logs to logcat under sTag when sDebug is on. When sSaveLog is
 * also on, it appends a timestamped line to a per-day file in a package-specific folder on
 * external storage. Day files are named yyyyMMdd. When a new day file is created, handleLog prunes
 * the folder. File writes are serialized on sLogLock. Both switches start true and are
 * process-wide statics.
 */
package com.letv.android.lcm.utils;

import android.os.Environment;
import android.util.Log;

import com.letv.android.lcm.LetvPushManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试辅助类
 */
public class PushLogUtils {
    private static String sTag = "PushSDK";

    /**
     * Master switch: when false, nothing reaches logcat or the file, whatever sSaveLog says.
     */
    private static boolean sDebug = true;

    /**
     * File logging switch; it only takes effect while sDebug is true.
     */
    private static boolean sSaveLog = true;

    /**
     * Monitor held by log2File so concurrent writers do not interleave lines or race on creating
     * the day file.
     */
    private static String sLogLock = "";

    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }

    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    /**
     * Only the throwable's message, not its stack trace, goes to the file; the full trace goes
     * only to logcat.
     */
    public static void e(String msg, Throwable tr) {
        if (sDebug) {
            Log.e(sTag, msg, tr);
            if (sSaveLog) {
                if (tr != null) {
                    log2File(msg + "\n" + tr.getMessage());
                } else {
                    log2File(msg);
                }
            }
        }
    }

    /**
     * The file line holds just getMessage(), so a throwable without a message writes the text
     * "null".
     */
    public static void e(Throwable tr) {
        if (sDebug) {
            Log.e(sTag, "", tr);
            if (tr != null && sSaveLog) {
                log2File(tr.getMessage());
            }
        }
    }

    private static String formatTime(long time, String template) {
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * Returns null when external storage is not mounted, which turns file logging off. The path
     * ends in "/" so a file name can be appended directly.
     */
    private static String getLogDir() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist ? Environment.getExternalStorageDirectory() + "/.Push/sdklog/" + LetvPushManager.packageName + "/" : null;
    }

    /**
     * Deletes any file whose name is not exactly 8 characters. Deletes any 8-character name that
     * parses as a date at least 7 days old (7*24*60*60*1000 = 604,800,000 ms, which fits in an
     * int). 8-character names that do not parse are kept.
     */
    private static void handleLog() {
        String logDir = getLogDir();
        if (logDir != null) {
            File f = new File(logDir);
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    String name = file.getName();
                    if (null == name || 8 != name.length()) {
                        file.delete();
                    } else {
                        Date date = parseTime(name, "yyyyMMdd");
                        if (null != date) {
                            long time = date.getTime();
                            // 只保留7天的日志文件.
                            if (0 == time || System.currentTimeMillis() - time >= 7 * 24 * 60 * 60 * 1000) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    /**
     * The file name is today's date, so one file collects every line written on that day.
     */
    private static void log2File(String log) {
        synchronized (sLogLock) {
            String path = getLogDir();
            if (path != null) {
                File pathFile = new File(path);
                if (!pathFile.exists() || !pathFile.isDirectory()) {
                    pathFile.mkdirs();
                }

                Date d = new Date(System.currentTimeMillis());
                String file = formatTime(d.getTime(), "yyyyMMdd");
                File f = new File(path + file);
                saveFile(log, f);
            }
        }
    }

    /**
     * Returns null on a parse failure. The error goes straight to logcat and is not written to the
     * log file.
     */
    private static Date parseTime(String time, String template) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.CHINA);
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            Log.e(sTag, "", e);
        }
        return date;
    }

    /**
     * handleLog runs only when the day file did not exist yet, so pruning happens once per new
     * file rather than on every line. Each line is appended as "yyyyMMdd HH:mm:ss  content". The
     * writer is flushed and closed even after a write error.
     */
    private static void saveFile(String content, File file) {
        FileWriter writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
                handleLog();
            }
            writer = new FileWriter(file, true);
            writer.write(formatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "  " + content + "\n");
        } catch (IOException ioe) {
            Log.e(sTag, "", ioe);
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException ioe) {
                    Log.e(sTag, "", ioe);
                }
            }
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setSaveLog(boolean save) {
        sSaveLog = save;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void v(String msg) {
        if (sDebug) {
            Log.v(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    public static void w(String msg, Throwable tr) {
        // Unlike e(String, Throwable), a null message skips logging entirely, even to logcat.
        if (sDebug && msg != null) {
            Log.w(sTag, msg, tr);
            if (sSaveLog) {
                if (tr != null) {
                    log2File(msg + "\n" + tr.getMessage());
                } else {
                    log2File(msg);
                }
            }
        }
    }

    public static void w(Throwable tr) {
        if (sDebug) {
            Log.w(sTag, "", tr);
            if (tr != null && sSaveLog) {
                log2File(tr.getMessage());
            }
        }
    }

}
