/*
 * Builds message ids from the clock plus a random suffix, and returns a device id prefixed with
 * "--".
 */
package com.letv.iosdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

public class MessageIdBuilder {
    public static String createId() {
        // nextInt(9999) gives 0 to 9998, padded to five digits; a time of 123 and a draw of 42
        // give "123_00042".
        return String.format(System.currentTimeMillis() + "_%05d", new Random()
                .nextInt(9999));
    }
    
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return "--"+telephonyManager.getDeviceId();
    }
}
