package com.ixtetro.letv;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Progress of a firmware update of the chip.
 */
public interface IFirmwareUpdateCallback {
    void updateProgress(int progress) throws RemoteException;

    void updateFinished(int result) throws RemoteException;

    abstract class Stub extends Binder implements IFirmwareUpdateCallback {
    }
}
