package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The QuickSet service's control interface: the remotes it keeps, the IR it sends for them, and
 * air conditioner states. The service runs in this process here, so a client takes the binder's
 * local interface.
 */
public interface IControl extends IInterface {
    String DESCRIPTOR = "com.elvora.control.IControl";

    void registerCallback(IControlCallback callback) throws RemoteException;

    void unregisterCallback(IControlCallback callback) throws RemoteException;

    Device[] getDevices() throws RemoteException;

    AirConDevice[] getAirConDevices() throws RemoteException;

    /** The air conditioner whose states are reported to callback after each key sent to it. */
    void activeAirConDevice(int deviceId, IACStateChangedCallback callback) throws RemoteException;

    /**
     * Sends a function of a remote until stopIR. Device -1 is the codeset under test: functionId is
     * then a function's id (isKeyId) or its place in the labels that testCodeset gave.
     */
    void sendIR(int deviceId, int functionId, boolean isKeyId) throws RemoteException;

    void stopIR() throws RemoteException;

    abstract class Stub extends Binder implements IControl {
        public static IControl asInterface(IBinder binder) {
            return binder == null ? null : (IControl) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
