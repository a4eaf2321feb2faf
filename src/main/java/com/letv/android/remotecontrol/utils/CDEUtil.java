package com.letv.android.remotecontrol.utils;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.pp.func.CdeHelper;

/** Starts and stops the app's CDE, which turns the loop and live streams into URLs the TV plays. */
public class CDEUtil {

    private static final CDEUtil INSTANCE = new CDEUtil();

    private CdeHelper mCdeHelper;

    public static CDEUtil getInstance() {
        return INSTANCE;
    }

    /** Starts the CDE with its default parameters, once. */
    public synchronized void initCDE() {
        if (mCdeHelper == null) {
            mCdeHelper = CdeHelper.getInstance(RMApplication.getContext(), null);
            mCdeHelper.start();
        }
    }

    public synchronized void stopCDE() {
        if (mCdeHelper != null) {
            mCdeHelper.stop();
            mCdeHelper = null;
        }
    }

    /** The running CDE, or null before initCDE and after stopCDE. */
    public synchronized CdeHelper getmCdeHelper() {
        return mCdeHelper;
    }

    /**
     * The origin URL the CDE fetches for a stream URL of the video API. The API hands out origin
     * URLs, so it is the stream URL without surrounding blanks.
     */
    public String getOrigUrl(String url) {
        return url == null ? null : url.trim();
    }
}
