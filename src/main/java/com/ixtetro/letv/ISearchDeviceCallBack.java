/*
 * The search's one answer: onSearchDone gets an error code and the list of remotes found.
 */
package com.ixtetro.letv;

import android.os.Binder;
import android.os.RemoteException;

import java.util.List;

/**
 * Result of a remote search.
 */
public interface ISearchDeviceCallBack {
    void onSearchDone(int errCode, List<Device> list) throws RemoteException;

    abstract class Stub extends Binder implements ISearchDeviceCallBack {
    }
}
