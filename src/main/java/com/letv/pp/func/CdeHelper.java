package com.letv.pp.func;

import android.content.Context;
import android.text.TextUtils;

import com.letv.pp.listener.OnUpgradeListener;
import com.letv.pp.service.CdeService;
import com.letv.pp.service.LeService;
import com.letv.pp.url.PlayUrl;

/**
 * The app's entry to the CDE: it runs the local CDE service (LeService) and turns stream URLs into
 * play URLs served by it. One helper per process; CloudService hands it on to other apps.
 */
public class CdeHelper {
    private static final String TAG = "CdeHelper";

    private static CdeHelper sInstance;

    private final LeService mLeService;
    private volatile int mUpgradePercent;
    private boolean mStopped;

    private CdeHelper(Context context, String params) {
        mLeService = new LeService(context.getApplicationContext(), params);
        mLeService.setOnUpgradeListener(new OnUpgradeListener() {
            @Override
            public void progress(int progress) {
                mUpgradePercent = progress;
            }

            @Override
            public void completed(boolean result, String newSoVersion) {
                mUpgradePercent = result ? 100 : 0;
            }

            @Override
            public void networkChanged(int networkType) {
            }
        });
    }

    /** The helper made by getInstance(Context, String), or null when none runs. */
    public static synchronized CdeHelper getInstance() {
        return sInstance;
    }

    /**
     * The helper of this process, made on the first call with the CDE's start parameters
     * ("key=value&..." as LeService reads them); later calls return it as it is.
     */
    public static synchronized CdeHelper getInstance(Context context, String params) {
        if (sInstance == null) {
            sInstance = new CdeHelper(context, params);
        }
        return sInstance;
    }

    /** Loads the CDE library and starts the service on a worker thread. */
    public void start() {
        new Thread(TAG) {
            @Override
            public void run() {
                startService();
            }
        }.start();
    }

    private synchronized void startService() {
        if (mStopped || CdeService.sServiceStarted) {
            return;
        }
        int result = LeService.START_RESULT_FAILED;
        try {
            if (mLeService.loadLibrary()) {
                result = mLeService.startService();
            }
        } catch (Exception e) {
            LogTool.e(TAG, "startService. " + e.toString());
        }
        CdeService.sServiceStarted = result == LeService.START_RESULT_SUCCESSFULLY;
        LogTool.i(TAG, "startService. result(%s), port(%s)", result, mLeService.getServicePort());
    }

    /** Stops the service; the next getInstance(Context, String) makes a new helper. */
    public void stop() {
        synchronized (CdeHelper.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        synchronized (this) {
            mStopped = true;
            mLeService.stopService();
            CdeService.sServiceStarted = false;
        }
    }

    /** True when the service runs and listens on its port. */
    public boolean isReady() {
        return CdeService.sServiceStarted && mLeService.getServicePort() > 0;
    }

    /** The linkshell, which the service applies to the URLs it fetches, is ready with the service. */
    public boolean linkshellReady() {
        return isReady();
    }

    public String getLinkShellVersion() {
        return getServiceVersion();
    }

    /**
     * The URL to hand to the CDE for a stream URL. The service applies the linkshell itself when
     * it fetches, so the URL goes to it as given.
     */
    public String getLinkshellUrl(String url) {
        return url;
    }

    /** The local URL that plays url through the CDE, or null when the service does not run. */
    public String getPlayUrl(String url) {
        if (TextUtils.isEmpty(url) || !isReady()) {
            return null;
        }
        return new PlayUrl(mLeService, url, null, "").getPlay();
    }

    /**
     * Puts data (a play list of type ext) in the service's cache and gives the local URL that plays
     * it, g3Url being where the data came from; null when the service does not run.
     */
    public String getCacheUrlWithData(String data, String ext, String g3Url, String other) {
        if (TextUtils.isEmpty(data) || !isReady()) {
            return null;
        }
        String key = Func.getFileMD5(data.getBytes()) + "." + ext;
        if (!mLeService.setKeyDataCache(key, data)) {
            return null;
        }
        return new PlayUrl(mLeService, g3Url, null, "key=" + key + (other == null ? "" : other)).getPlay();
    }

    public String getServiceVersion() {
        return mLeService.getUseingVersion();
    }

    public long getServicePort() {
        return mLeService.getServicePort();
    }

    public long getStateLastReceiveSpeed(String url) {
        return mLeService.getStateLastReceiveSpeed(url);
    }

    public long getStateUrgentReceiveSpeed(String url) {
        return mLeService.getStateUrgentReceiveSpeed(url);
    }

    public long getStateTotalDuration(String url) {
        return mLeService.getStateTotalDuration(url);
    }

    public long getStateDownloadedDuration(String url) {
        return mLeService.getStateDownloadedDuration(url);
    }

    public double getStateDownloadedPercent(String url) {
        return mLeService.getStateDownloadedPercent(url);
    }

    /** Progress of a running library upgrade, 0 to 100. */
    public int getUpgradePercent() {
        return mUpgradePercent;
    }
}
