/*
 * Polls the local state endpoint of a play URL on a background thread and reports changes in
 * downloaded duration to a listener on a chosen looper. start builds the state URL and launches
 * the thread. doGetStateHandle loops on HTTP gets and sleeps. Each change is sent as a message to
 * StateHandler, which calls the listener on the looper's thread. stop clears the loop flag and
 * interrupts the sleep. getDownloadDuration returns the last value seen.
 */
package com.letv.pp.func;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.listener.CdeStateListener;

import org.json.JSONObject;

public class CdeStateHelper {

    private static final String TAG = "CdeStateHelper";

    private static final int MSG_STATE_CHANGE = 1;

    /**
     * May be null; both the worker and the handler check it before posting or calling.
     */
    private final CdeStateListener mListener;
    private final StateHandler mStateHandler;

    /**
     * Volatile because start and stop write it from the caller's thread while the worker compares
     * itself against it.
     */
    private volatile Thread mStateThread;
    /**
     * Delay between polls in milliseconds; it is 1000 until a start call passes a value of at
     * least 500.
     */
    private long mSleepTime = 1000L;

    private String mStateUrl;
    /**
     * Loop flag for the worker; stop clears it so the poll loop exits at its next check.
     */
    private boolean mIsLooper;

    /**
     * Starts at 0, so a first reported duration of 0 sends no callback.
     */
    private long mLastDuration;

    public CdeStateHelper(CdeStateListener listener, Looper looper) {
        mListener = listener;

        // default looper
        looper = looper == null ? Looper.myLooper() : looper;
        // Messages are handled on the given looper, or on the constructing thread's looper when
        // none is passed.
        mStateHandler = new StateHandler(looper);
    }

    public boolean start(String playUrl) {
        return this.start(playUrl, mSleepTime);
    }

    public boolean start(String playUrl, long sleepTime) {
        boolean result = false;

        // Only loopback URLs get a state URL; anything else sets it to null and returns false.
        if (!TextUtils.isEmpty(playUrl) && playUrl.startsWith("http://127.0.0.1")) {

            // make state url.
            String sPlayUrl = playUrl.replace("/play?", "/state/play?");
            mStateUrl = sPlayUrl + "&cde=1&simple=1&maxDuration=1000";

            // reset the sleep time
            if (sleepTime >= 500) {
                // Values under 500 are ignored and the earlier delay stays in force, so 200 keeps
                // 1000.
                mSleepTime = sleepTime;
            }

            // thread loop
            if (mStateThread != null) {
                // A second start while polling returns false, yet the state URL and delay above
                // have already been overwritten.
                LogTool.e(TAG, "start. thread already running, play url(%s)", playUrl);
            }
            else {
                mIsLooper = true;
                mStateThread = new Thread() {
                    @Override
                    public void run() {
                        LogTool.i(TAG, "start. thread run, state url(%s)", mStateUrl);

                        // logic handle.
                        doGetStateHandle();

                        LogTool.i(TAG, "start. thread end, state url(%s)", mStateUrl);
                        // The URL is cleared only if stop and a new start have not put another
                        // thread in place, so the new thread's URL survives.
                        if (mStateThread == this) {
                            mStateUrl = "";
                        }
                    }
                };
                try {
                    mStateThread.start();
                    result = true;
                } catch (Exception e) {
                    LogTool.e(TAG, "start. " + e.toString());
                }
            }
        }
        else {
            LogTool.e(TAG, "start. state url(null), play url(%s)", playUrl);
            mStateUrl = null;
        }

        return result;
    }

    public boolean stop() {
        boolean result = false;

        // thread loop
        if (mStateThread != null) {
            mIsLooper = false;
            try {
                // The interrupt wakes the worker from Thread.sleep so it exits at once instead of
                // after a full delay.
                mStateThread.interrupt();
            } catch (Exception e) {
            }
            mStateThread = null;

            result = true;
        }

        return result;
    }

    public long getDownloadDuration() {
        return mLastDuration;
    }

    /**
     * Ends after five failures in a row, whether empty responses or parse errors, or when stopped
     * or interrupted; each good parse resets the count.
     */
    private void doGetStateHandle() {
        final int MAX_FAILED_COUNT = 5;
        int nFailedCount = 0;
        int downloadedDuration;
        String result;
        JSONObject json;

        while (mIsLooper) {
            result = Func.doHttpGet(mStateUrl, true, 5, 5);
            if (TextUtils.isEmpty(result)) {
                if (++nFailedCount >= MAX_FAILED_COUNT) {
                    LogTool.e(TAG, "doGetStateHandle. http failed count(%s)", nFailedCount);
                    return;
                }
            }
            else {
                try {
                    json = new JSONObject(result);
                    json = json.getJSONObject("data");
                    downloadedDuration = json.getInt("downloadedDuration");

                    if (mLastDuration != downloadedDuration) {
                        mLastDuration = downloadedDuration;

                        // The loop flag is checked again so a result that arrives after stop is
                        // not posted.
                        if (mListener != null && mIsLooper) {
                            // The new duration travels in arg1 and is read back in handleMessage.
                            mStateHandler.sendMessage(mStateHandler.obtainMessage(MSG_STATE_CHANGE, downloadedDuration, 0));
                        }
                    }

                    nFailedCount = 0;   // reset failed count

                } catch (Exception e) {
                    if (++nFailedCount >= MAX_FAILED_COUNT) {
                        LogTool.e(TAG, "doGetStateHandle. json failed count(%s)", nFailedCount);
                        return;
                    }
                }
            }

            try {
                Thread.sleep(mSleepTime);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private class StateHandler extends Handler {

        public StateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE_CHANGE:
                    if (mListener != null) {
                        mListener.onDownloadDurationChange(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
