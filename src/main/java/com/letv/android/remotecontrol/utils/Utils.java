package com.letv.android.remotecontrol.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = "Utils";

    /** Radius of the OK key against the whole pad's, as CentralControlPanel draws them (95 to 206). */
    private static final float OK_RATIO = 95f / 206f;

    private static final Pattern IPV4 = Pattern
            .compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /** True when the phone's network is a connected Wi-Fi. */
    public static boolean isWifiUsed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Which part of a round pad of the given radius the point (x, y), taken from the pad's top
     * left, falls on: 1 up, 2 right, 3 left, 4 down, 5 the OK key in the middle, 0 off the pad.
     */
    public static int getButtonSide(float x, float y, int radius) {
        float dx = x - radius;
        float dy = y - radius;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius) {
            return 0;
        }
        if (distance <= radius * OK_RATIO) {
            return 5;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 2 : 3;
        }
        return dy < 0 ? 1 : 4;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} of the screen in px. */
    public static int[] getScreenDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /** True when none of the app's screens is in front. */
    public static boolean isAtBack(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    public static void closeStreamSilently(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close failed", e);
            }
        }
    }

    /** True when ip is an IPv4 address in dotted form, such as 192.168.1.10. */
    public static boolean checkIP(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    /** Body of a GET of url, or null when it fails. */
    public static String getData(String url) {
        return HttpUtil.doGetHot(url);
    }

    /** A new file in the pictures folder for a TV screenshot. */
    public static String getSaveCapScreenPath(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots");
        dir.mkdirs();
        return new File(dir, "TV_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    /** Writes value into a kernel file such as /sys/remote/enable; a failure is logged. */
    public static void writeSystemFile(String path, String value) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(path);
            writer.write(value);
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot write " + path, e);
        } finally {
            closeStreamSilently(writer);
        }
    }

    /** Brand, device and model of the phone, which PlatformParams matches against known phones. */
    public static String verifyPhonePlatform() {
        return Build.BRAND + " " + Build.DEVICE + " " + Build.MODEL;
    }

    /** True on a phone that Letv makes, by its brand, maker or model. */
    public static boolean isLetvPhone() {
        String phone = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.US);
        return phone.contains("letv") || phone.contains("lemobile") || phone.contains("leeco");
    }

    /** True on the model with the KK IR chip (fs8002). */
    public static boolean isSeldeNo() {
        return verifyPhonePlatform().toLowerCase(Locale.US).contains("fs8002");
    }

    public static class PinYin2Abbreviation {

        /**
         * The first pinyin letter of each Chinese character, lower case; other characters stay:
         * "北京" gives "bj".
         */
        public static String cn2py(String chinese) {
            StringBuilder sb = new StringBuilder();
            for (char c : chinese.toCharArray()) {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
                sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
            }
            return sb.toString();
        }
    }
}
