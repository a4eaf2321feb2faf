package com.dranobex;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the phone's "dranobex" system service, the IR blaster that DranoBexService calls
 * transmit(byte[], int) on by reflection: it records each frame it is asked to send.
 */
public class DranoBexBlaster {
    private final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();

    /** The frames sent so far, each as long as the length it came with. */
    public List<byte[]> getFrames() {
        return frames;
    }

    public int transmit(byte[] buffer, int length) {
        byte[] frame = new byte[length];
        System.arraycopy(buffer, 0, frame, 0, length);
        frames.add(frame);
        Log.i("DranoBexStandIn", "transmit " + length + " bytes");
        return 0;
    }
}
