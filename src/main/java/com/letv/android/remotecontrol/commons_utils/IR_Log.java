/*
 * Writes error-level log messages under the fixed tag ss_ir, with or without a throwable.
 */
package com.letv.android.remotecontrol.commons_utils;

import android.util.Log;

public class IR_Log {
    public static final String TAG = "ss_ir";
    public static void e(String keyLog){
        Log.e(TAG, keyLog);
    }
    public static void e(String keyLog,Throwable e){
        Log.e(TAG, keyLog, e);
    }
}
