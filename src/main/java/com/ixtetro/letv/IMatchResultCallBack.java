package com.ixtetro.letv;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Steps of a key-test match of a brand's remotes.
 */
public interface IMatchResultCallBack {
    /** errcode 10000: matching is over; otherwise device's first key function is the next key to test. */
    void onMatchDone(int errcode, int total, int index, Device device) throws RemoteException;

    abstract class Stub extends Binder implements IMatchResultCallBack {
    }
}
