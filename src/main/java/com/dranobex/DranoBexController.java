/*
 * Turns a carrier frequency and a list of durations into a byte frame and passes it to
 * DranoBexService for transmission. sendPattern optionally rescales the durations, and encodeFrame
 * packs a header and 16-bit high-byte-first values. The frame is logged before it is sent.
 * isAvailable reports whether the system service was found, but sendPattern does not check it and
 * then gets -1 back from the service.
 */
package com.dranobex;

import android.content.Context;

public class DranoBexController {
    private static DranoBexController instance;
    private DranoBexService device;

    static {
        instance = null;
    }

    public DranoBexController(Context context) throws NullPointerException {
        this.device = null;
        this.device = DranoBexService.create(context);
    }

    public boolean isAvailable() {
        return (this.device == null || this.device.service == null) ? false : true;
    }

    public int sendPattern(int frequency, int[] pattern, int[] off, boolean repeat, boolean intro) {
        int[] scaledOff = null;
        int j = 0;
        // Durations are rescaled by frequency / 1e6 when requested
        double scaler = intro ? ((double) frequency) / 1000000.0d : 1.0d;
        int i;
        if (intro) {
            int[] scaledPattern = new int[pattern.length];
            for (i = 0; i < pattern.length; i++) {
                scaledPattern[i] = (int) (((double) pattern[i]) * scaler);
            }
            pattern = scaledPattern;
        }
        // off is copied even without intro, scaled by 1.0, while pattern is left as given in that
        // case.
        if (off != null) {
            scaledOff = new int[off.length];
            while (j < off.length) {
                scaledOff[j] = (int) (((double) off[j]) * scaler);
                j++;
            }
        }
        byte[] data = encodeFrame(frequency, pattern, scaledOff, repeat);
        DranoBexLog.logBytes("DranoBex", data);
        return this.device.transmit(data, data.length);
    }

    private byte[] encodeFrame(int frequency, int[] pattern, int[] off, boolean repeat) {
        int plen;
        int olen;
        byte[] data;
        int idx;
        plen = pattern.length;
        if (off != null) {
            olen = off.length;
        } else {
            olen = 0;
        }
        // The size is 2 bytes per pattern value plus a 4-byte header. Repeat mode adds 2 more
        // header bytes and 2 bytes per off value; without repeat, off is not encoded.
        int len = (plen * 2) + 4;
        if (repeat) {
            len += 2;
        }
        if (repeat && olen > 0) {
            len += olen * 2;
        }
        data = new byte[len];
        // Only 24 frequency bits fit, because data[1] keeps just the low byte of the upper half,
        // so bits 24 and up are dropped. Example: 38000 gives bytes 0, 148, 112.
        int hifreq = (frequency >> 16) & 65535;
        int lofreq = frequency & 65535;
        // Header: repeat flag, frequency, and (in repeat mode) byte length of the pattern part
        data[0] = (byte) (repeat ? 128 : 0);
        data[1] = (byte) (hifreq & 255);
        data[2] = (byte) ((lofreq >> 8) & 255);
        data[3] = (byte) (lofreq & 255);
        idx = 4;
        if (repeat) {
            idx = 6;
            if (olen > 0) {
                int patternBytes = plen * 2;
                data[4] = (byte) ((patternBytes >> 8) & 255);
                data[5] = (byte) (patternBytes & 255);
            } else {
                data[4] = 0;
                data[5] = 0;
            }
        }
        // Each duration is written high byte first and cut to 16 bits. Pattern {100, 300} without
        // repeat at 38000 yields 0 0 148 112 0 100 1 44.
        for (int x : pattern) {
            int lowIdx = idx + 1;
            data[idx] = (byte) ((x >> 8) & 255);
            idx = lowIdx + 1;
            data[lowIdx] = (byte) (x & 255);
        }
        if (repeat && off != null) {
            for (int x : off) {
                int lowIdx = idx + 1;
                data[idx] = (byte) ((x >> 8) & 255);
                idx = lowIdx + 1;
                data[lowIdx] = (byte) (x & 255);
            }
        }
        return data;
    }
}
