/*
 * Callback pair that lets an implementer show or hide its bottom connect area.
 */
package com.letv.android.remotecontrol.widget;

public interface BottomConnectListener {
    void showBottomConnect();
    void hideBottomConnect();
}
