/*
 * Declares one no-argument callback, onDLNAConnect, for listeners to implement.
 */
package com.letv.android.remotecontrol.interfases;

public interface DLNACallBack {

    public void onDLNAConnect();
}
