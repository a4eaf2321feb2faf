package com.ixtetro.letv;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Result of adding a remote to the chip.
 */
public interface IAddDeviceCallBack {
    void onAddDeviceDone(int errcode, Device device) throws RemoteException;

    abstract class Stub extends Binder implements IAddDeviceCallBack {
    }
}
