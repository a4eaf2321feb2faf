/*
 * Static logging helpers gated by one flag. The lowercase methods take a caller tag and prefix it
 * with ss_, while the uppercase ones log under a fixed application tag. Both d and D write at
 * error level, not debug, as do e and E.
 */
package com.letv.android.remotecontrol.commons_utils;

import android.util.Log;

public class LogUtil {
    /**
     * Nothing in this class changes debugMode, so every method logs.
     */
    private static boolean debugMode = true;
    /**
     * The uppercase methods repeat this tag as a literal instead of reading the field, so changing
     * it here alters none of them.
     */
    private static final String TAG = "LetvUIRemoteControl";

    public LogUtil() {
    }

    /**
     * The TAG parameter hides the class field of the same name.
     */
    public static void d(String TAG,String msg) {
        if(debugMode) {
            Log.e("ss_" + TAG, msg);
        };
    }
    public static void e(String TAG,String msg) {
        if(debugMode) {
            Log.e("ss_" + TAG, msg);
        };
    }
    public static void e(String TAG,String msg,Throwable tw) {
        if(debugMode) {
            Log.e("ss_" + TAG, msg,tw);
        };
    }
    public static void i(String TAG,String msg) {
        if(debugMode) {
            Log.i("ss_" + TAG, msg);
        };
    }
    /**
     * V's two overloads are the only verbose-level calls.
     */
    public static void V(String msg) {
        if(debugMode) {
            Log.v("LetvUIRemoteControl", msg);
        };
    }

    public static void V(String msg, Throwable tw) {
        if(debugMode) {
            Log.v("LetvUIRemoteControl", msg, tw);
        };
    }

    public static void D(String msg) {
        if(debugMode) {
            Log.e("LetvUIRemoteControl", msg);
        };
    }

    public static void D(String msg, Throwable tw) {
        if(debugMode) {
            Log.e("LetvUIRemoteControl", msg, tw);
        };
    }

    public static void I(String msg) {
        if(debugMode) {
            Log.i("LetvUIRemoteControl", msg);
        };
    }

    public static void I(String msg, Throwable tw) {
        if(debugMode) {
            Log.i("LetvUIRemoteControl", msg, tw);
        };
    }

    public static void W(String msg) {
        if(debugMode) {
            Log.w("LetvUIRemoteControl", msg);
        };
    }

    public static void W(String msg, Throwable tw) {
        if(debugMode) {
            Log.w("LetvUIRemoteControl", msg, tw);
        };
    }

    public static void E(String msg) {
        if(debugMode) {
            Log.e("LetvUIRemoteControl", msg);
        };
    }

    public static void E(String msg, Throwable tw) {
        if(debugMode) {
            Log.e("LetvUIRemoteControl", msg, tw);
        };
    }
}
