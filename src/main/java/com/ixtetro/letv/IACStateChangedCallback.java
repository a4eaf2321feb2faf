package com.ixtetro.letv;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The chip reports an air conditioner's states after each key it sends to it.
 */
public interface IACStateChangedCallback {
    void statesChanged(int remoteId, AirConState[] states, AirConWidgetStatus[] widgetsStatus) throws RemoteException;

    abstract class Stub extends Binder implements IACStateChangedCallback {
    }
}
