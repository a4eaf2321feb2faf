package com.hzy.tvmao;

import android.os.Build;

/**
 * The phone and the SDK build, as the KK SDK reports them.
 */
public class AppInfo2 {

    public static final boolean DEBUG = false;
    public static final String FLAVOR = "letv";

    /** When set, each IR frame sent is also reported for debugging. */
    public static boolean debugMode = false;

    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static String model = Build.MODEL;
    public static int phoneSdkVersion = Build.VERSION.SDK_INT;
    public static String phoneModel = Build.MODEL;
}
