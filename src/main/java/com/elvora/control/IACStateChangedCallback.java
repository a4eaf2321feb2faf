package com.elvora.control;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The QuickSet service reports an active air conditioner's states, and which of its keys can be
 * used, after each key sent to it.
 */
public interface IACStateChangedCallback {
    void statesChanged(int deviceId, AirConState[] states, AirConWidgetStatus[] widgetsStatus) throws RemoteException;

    abstract class Stub extends Binder implements IACStateChangedCallback {
    }
}
