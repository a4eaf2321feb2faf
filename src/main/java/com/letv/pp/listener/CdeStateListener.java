package com.letv.pp.listener;

/**
 * Told by CdeStateHelper when the duration the CDE has downloaded of a play URL changes.
 */
public interface CdeStateListener {
    /** The downloaded duration, in seconds. */
    void onDownloadDurationChange(int duration);
}
