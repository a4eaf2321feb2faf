package com.etek.ircore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ETEK IR chip SDK's RemoteCore, a blaster: it records each frame it is asked to
 * send as "frequency:pattern" ("38000:9000,4500,560,...").
 */
public class RemoteCore {

    public static final List<String> SENT = new CopyOnWriteArrayList<String>();

    /** Positive when a chip is there. */
    public static int IRinit() {
        return RemoteUtils.getICType() > 0 ? 1 : -1;
    }

    public static int sendIR(int frequency, int[] pattern) {
        SENT.add(frame(frequency, pattern));
        return 0;
    }

    public static String frame(int frequency, int[] pattern) {
        StringBuilder sb = new StringBuilder().append(frequency).append(':');
        for (int i = 0; i < pattern.length; i++) {
            sb.append(i == 0 ? "" : ",").append(pattern[i]);
        }
        return sb.toString();
    }
}
