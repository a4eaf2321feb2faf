package com.letv.pp.listener;

/**
 * Told how an upgrade of the CDE library goes.
 */
public interface OnUpgradeListener {
    /** Download progress of the new library, 0 to 100. */
    void progress(int progress);

    /** The upgrade ended; newSoVersion is the version now on disk when result is true. */
    void completed(boolean result, String newSoVersion);

    /** The network changed; networkType as LeService.getNetworkType gives it. */
    void networkChanged(int networkType);
}
