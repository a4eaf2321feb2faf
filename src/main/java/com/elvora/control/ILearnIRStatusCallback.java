package com.elvora.control;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The QuickSet service tells when it is ready to learn a key, and how learning ended
 * (ResultCode: SUCCESS, LEARNING_ABORTED, or a failure).
 */
public interface ILearnIRStatusCallback {
    void learnIRCompleted(int status) throws RemoteException;

    void learnIRReady(int status) throws RemoteException;

    abstract class Stub extends Binder implements ILearnIRStatusCallback {
    }
}
