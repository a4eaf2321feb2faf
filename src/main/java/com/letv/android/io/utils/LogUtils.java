/*
 * Static logger for the SDK: each level method writes to logcat under sTag when sDebug is on and,
 * if sSaveLog is also on, appends a timestamped line to a per-day file on external storage. Both
 * flags start true. File writes are serialized on one lock, and creating a new day's file prunes
 * old ones from the same folder, whose path includes LetvIoManager.packageName.
 */
package com.letv.android.io.utils;

import android.os.Environment;
import android.util.Log;

import com.letv.android.io.LetvIoManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

	private static String sTag = "PushSDK";
	private static boolean sDebug = true;
	private static boolean sSaveLog = true;
	/**
	 * Used only as the monitor for log2File, so all file writes go through it one at a time.
	 */
	private static String sLogLock = "";

	public static void v(String msg) {
		if (sDebug) {
			Log.v(sTag, msg);
			if (sSaveLog) {
				log2File(msg);
			}
		}
	}

	public static void d(String msg) {
		if (sDebug) {
			Log.d(sTag, msg);
			if (sSaveLog) {
				log2File(msg);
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

	public static void w(String msg) {
		if (sDebug) {
			Log.w(sTag, msg);
			if (sSaveLog) {
				log2File(msg);
			}
		}
	}

	/**
	 * The file line gets only the throwable's message, not its stack trace.
	 */
	public static void w(Throwable tr) {
		if (sDebug) {
			Log.w(sTag, "", tr);
			if (tr != null && sSaveLog) {
				log2File(tr.getMessage());
			}
		}
	}

	/**
	 * A null msg skips both logcat and the file, unlike e(String, Throwable).
	 */
	public static void w(String msg, Throwable tr) {
		if (sDebug) {
			if (msg != null) {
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
	}

	public static void e(String msg) {
		if (sDebug) {
			Log.e(sTag, msg);
			if (sSaveLog) {
				log2File(msg);
			}
		}
	}

	public static void e(Throwable tr) {
		if (sDebug) {
			Log.e(sTag, "", tr);
			if (tr != null && sSaveLog) {
				log2File(tr.getMessage());
			}
		}
	}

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
	 * Nothing is written when getLogDir returns null, that is, when external storage is not
	 * mounted.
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
				// One file per day, named by the eight-digit yyyyMMdd date, which handleLog relies
				// on when it checks name length.
				String file = formatTime(d.getTime(), "yyyyMMdd");
				File f = new File(path + file);
				saveFile(log, f);
			}
		}
	}

	private static void saveFile(String content, File file) {
		FileWriter writer = null;
		try {
			if (!file.exists()) {
				// Cleanup runs only when a file is newly created, so at most once per new day's
				// file.
				file.createNewFile();
				handleLog();
			}

			writer = new FileWriter(file, true);

			// Each line is the timestamp, two spaces, the content and a newline.
			String msg = formatTime(System.currentTimeMillis(),
					"yyyyMMdd HH:mm:ss");
			msg += "  ";
			msg += content;
			msg += "\n";
			writer.write(msg);
		} catch (IOException e) {
			Log.e(sTag, "", e);
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					Log.e(sTag, "", e);
				}
			}
		}
	}

	// Removes log files older than a week and files not named like a day.
	private static void handleLog() {
		String logDir = getLogDir();
		if (null != logDir) {
			File f = new File(logDir);
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles();
				String name;
				for (File file : files) {
					name = file.getName();
					// Eight-character names that fail to parse yield null and are kept; names of
					// any other length are deleted.
					if (null != name && 8 == name.length()) {
						Date date = parseTime(name, "yyyyMMdd");
						if (null != date) {
							long time = date.getTime();
							// 604800000 ms is 7 × 24 × 3600 × 1000; a file dated eight days back
							// exceeds it and is deleted, while one dated yesterday stays.
							if (0 == time
									|| 604800000 <= System.currentTimeMillis()
											- time) {
								file.delete();
							}
						}
					} else {
						file.delete();
					}
				}
			}
		}
	}

	private static String getLogDir() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory() + "/.Push/sdklog/"
					+ LetvIoManager.packageName + "/";
		}
		return null;
	}

	/**
	 * A new SimpleDateFormat per call avoids sharing that non-thread-safe class between threads.
	 */
	private static String formatTime(long time, String template) {
		SimpleDateFormat formatter = new SimpleDateFormat(template,
				Locale.CHINA);
		Date date = new Date(time);
		return formatter.format(date);
	}

	private static Date parseTime(String time, String template) {
		SimpleDateFormat formatter = new SimpleDateFormat(template,
				Locale.CHINA);
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			Log.e(sTag, "", e);
		}
		return date;
	}

	public static void setTag(String tag) {
		sTag = tag;
	}

	/**
	 * false also stops file logging, since every file write is nested inside the sDebug check.
	 */
	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void setSaveLog(boolean save) {
		sSaveLog = save;
	}

}
