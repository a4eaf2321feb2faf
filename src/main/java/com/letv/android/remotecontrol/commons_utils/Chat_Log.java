/*
 * Writes error-level log messages under the fixed tag ss_chat, with or without a throwable.
 */
package com.letv.android.remotecontrol.commons_utils;

import android.util.Log;

public class Chat_Log {
    public static final String TAG = "ss_chat";
    public static void e(String keyLog){
        Log.e(TAG, keyLog);
    }
    public static void e(String keyLog,Throwable e){
        Log.e(TAG, keyLog, e);
    }
}
