package com.elvora.control;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The QuickSet service tells of a change in the remotes it keeps.
 */
public interface IControlCallback {
    void devicesChanged() throws RemoteException;

    abstract class Stub extends Binder implements IControlCallback {
    }
}
