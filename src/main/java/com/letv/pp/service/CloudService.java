/*
 * An Android bound service that hands clients an IP2PBinder and answers each call through the
 * CdeHelper singleton. onBind returns one binder held in a field. Each binder method looks the
 * helper up again at call time and forwards its arguments to it. If no helper exists, the call
 * returns a fallback value (false, null, 0, or -1 for total duration) instead of failing. The
 * lifecycle callbacks only log and defer to Service.
 */
package com.letv.pp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.pp.func.CdeHelper;
import com.letv.pp.func.LogTool;

public class CloudService extends Service {
    private static final String TAG = "CloudService";

    public static final String ACTION = "com.letv.pp.service.IP2PBinder";

    /**
     * Created once with the service and returned by every onBind, so all bound clients share this
     * one binder object.
     */
    private final IP2PBinder.Stub mP2PBinder = new P2PBinder();

    @Override
    public void onCreate() {
        LogTool.i(TAG, "onCreate.");

        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogTool.i(TAG, "onStart. intent(%s)", intent);
        // START_STICKY is passed where the base method expects the startId.
        super.onStart(intent, START_STICKY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Does not call super, so the base implementation, which forwards to onStart, is skipped.
        // Returning START_STICKY asks the system to recreate the service after it kills the
        // process.
        LogTool.i(TAG, "onStartCommand. intent(%s)", intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogTool.i(TAG, "onBind. intent(%s)", intent);
        return mP2PBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        LogTool.i(TAG, "onRebind. intent(%s)", intent);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogTool.i(TAG, "onUnbind. intent(%s)", intent);
        // Returns the base result, which is false by default, so the system does not call onRebind
        // when clients bind again.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogTool.i(TAG, "onDestroy.");
        super.onDestroy();
    }

    /**
     * The helper is fetched on every call rather than cached. A helper that appears after binding
     * is therefore used on the next call, and one that is gone yields the fallback value.
     */
    private class P2PBinder extends IP2PBinder.Stub {
        @Override
        public boolean linkshellReady() throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.linkshellReady() : false;
        }

        @Override
        public String getLinkshellVersion() throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getLinkShellVersion() : null;
        }

        @Override
        public String getLinkshellUrl(String url) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getLinkshellUrl(url) : null;
        }

        @Override
        public boolean isOpen() throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.isReady() : false;
        }

        @Override
        public String getServiceVersion() throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getServiceVersion(): null;
        }

        @Override
        public long getServicePort() throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            // A port of 0 is returned when no helper exists.
            return cdeHelper != null ? cdeHelper.getServicePort(): 0;
        }

        @Override
        public String getCacheUrlWithData(String data, String ext, String g3Url, String other) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getCacheUrlWithData(data, ext, g3Url, other): null;
        }

        @Override
        public long getStateLastReceiveSpeed(String url) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getStateLastReceiveSpeed(url): 0;
        }

        @Override
        public long getStateUrgentReceiveSpeed(String url) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getStateUrgentReceiveSpeed(url): 0;
        }

        @Override
        public long getStateTotalDuration(String url) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            // Unlike the other numeric getters, this one falls back to -1 rather than 0 when no
            // helper exists.
            return cdeHelper != null ? cdeHelper.getStateTotalDuration(url): -1;
        }

        @Override
        public long getStateDownloadedDuration(String url) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            return cdeHelper != null ? cdeHelper.getStateDownloadedDuration(url): 0;
        }

        @Override
        public double getStateDownloadedPercent(String url) throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            // The 0 literal is widened to a double fallback.
            return cdeHelper != null ? cdeHelper.getStateDownloadedPercent(url): 0;
        }

        @Override
        public int getUpgradePercent() throws RemoteException {
            CdeHelper cdeHelper = CdeHelper.getInstance();
            // The fallback is 0 when no helper exists.
            return cdeHelper != null ? cdeHelper.getUpgradePercent(): 0;
        }


    }
}
