/*
 * Static readers of the device facts the CDE start parameters need: OS level and release, total
 * memory, screen size and density, and free internal and external storage. Each returns a plain
 * value; the memory and storage readers log a read or parse failure through LogTool and return 0
 * instead of throwing.
 */
package com.letv.pp.func;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * The device facts the CDE takes among its start parameters.
 */
public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private DeviceUtils() {
    }

    public static String getOsVersion() {
        // SDK_INT is the API level, not the release name, so a device on API 23 gives "Android
        // 23".
        return "Android " + Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Total memory in KB, from /proc/meminfo; 0 when it can't be read. */
    public static long getMemorySize() {
        String memInfo = Func.loadFileAsString("/proc/meminfo");
        if (memInfo != null) {
            for (String line : memInfo.split("\n")) {
                if (line.startsWith("MemTotal:")) {
                    try {
                        // Stripping every non-digit from "MemTotal:  3882816 kB" leaves "3882816".
                        // A line with no digits leaves "", whose parse throws, gets logged, and
                        // the loop goes on.
                        return Long.parseLong(line.replaceAll("[^0-9]", ""));
                    } catch (NumberFormatException e) {
                        LogTool.e(TAG, "getMemorySize. " + e.toString());
                    }
                }
            }
        }
        // Reached when the file could not be read, has no MemTotal line, or that line did not
        // parse.
        return 0;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in pixels for the current orientation, e.g. "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Free internal storage in MB. */
    public static float getInternalStorageSize(Context context) {
        return sizeOf(context.getFilesDir().getPath());
    }

    /** Free external storage in MB, 0 when none is mounted. */
    public static float getExternalStorageSize(Context context) {
        // Any state other than mounted, read-only included, counts as no external storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return sizeOf(Environment.getExternalStorageDirectory().getPath());
    }

    private static float sizeOf(String path) {
        try {
            // StatFs throws on a path it cannot stat, and the catch turns that into 0.
            return Func.calculateSizeInMB(new StatFs(path));
        } catch (Exception e) {
            LogTool.e(TAG, "sizeOf. " + e.toString());
            return 0;
        }
    }
}
