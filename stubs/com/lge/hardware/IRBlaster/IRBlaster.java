package com.lge.hardware.IRBlaster;

import android.content.Context;

import com.etek.ircore.RemoteCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LG IR blaster SDK, a blaster present when the host sets supported: it records
 * each frame as "frequency:pattern".
 */
public class IRBlaster {

    public static volatile boolean supported;
    public static final List<String> SENT = new CopyOnWriteArrayList<String>();

    public static boolean isSdkSupported(Context context) {
        return supported;
    }

    public static IRBlaster getIRBlaster(Context context, IRBlasterCallback callback) {
        callback.IRBlasterReady();
        return new IRBlaster();
    }

    public int sendIRPattern(int frequency, int[] pattern) {
        SENT.add(RemoteCore.frame(frequency, pattern));
        return 0;
    }
}
