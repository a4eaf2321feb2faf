package com.letv.pp.service;

/**
 * State of the CDE service shared by LeService, UpgradeTask and CdeHelper.
 */
public final class CdeService {
    /** True while the CDE service runs: an upgraded library then waits for the next start. */
    public static volatile boolean sServiceStarted;
    /** True to have LeService start and stop the library upgrade as the network comes and goes. */
    public static volatile boolean sAutoControl;

    private CdeService() {
    }
}
