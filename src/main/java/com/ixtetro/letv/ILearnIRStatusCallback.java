package com.ixtetro.letv;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Steps of learning a key from another remote.
 */
public interface ILearnIRStatusCallback {
    void learnIRReady(int status) throws RemoteException;

    /** status is the id of the learned signal, to be saved with saveLearnedIr. */
    void learnIRCompleted(int status) throws RemoteException;

    abstract class Stub extends Binder implements ILearnIRStatusCallback {
    }
}
