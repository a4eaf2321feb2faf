package com.lge.hardware.IRBlaster;

/** Stand-in for the LG IR blaster SDK's callback. */
public interface IRBlasterCallback {

    void newDeviceId(int status);

    void learnIRCompleted(int status);

    void IRBlasterReady();

    void failure(int status);
}
