package com.htc.htcircontrol;

/** Stand-in for the HTC IR SDK's HtcIrData: a frame (repeat count, frequency, carrier cycles). */
public class HtcIrData {

    public final int repeatCount;
    public final int frequency;
    public final int[] frame;

    public HtcIrData(int repeatCount, int frequency, int[] frame) {
        this.repeatCount = repeatCount;
        this.frequency = frequency;
        this.frame = frame;
    }
}
