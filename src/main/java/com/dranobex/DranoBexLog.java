/*
 * Logs debug lines under the "DranoBex" tag; logBytes appends each byte as an unsigned decimal
 * with a trailing space, so byte -1 prints as 255.
 */
package com.dranobex;

import android.util.Log;

public class DranoBexLog {
    public static void log(String log) {
        Log.d("DranoBex", log);
    }

    public static void logBytes(String log, byte[] data) {
        log = log + " :";
        for (int idx = 0; idx < data.length; idx++) {
            int x = data[idx];
            if (x < 0) {
                x += 256;
            }
            log = log + String.format("%d ", new Object[]{Integer.valueOf(x)});
        }
        log(log);
    }
}
