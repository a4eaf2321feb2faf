package com.etek.ircore;

/**
 * Stand-in for the ETEK IR chip SDK's RemoteUtils: the chip type of this phone (0 none, 1 ET4003,
 * 2 ET4007), as the host sets it.
 */
public class RemoteUtils {

    public static volatile int icType;

    public static int getICType() {
        return icType;
    }
}
