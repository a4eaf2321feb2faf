package com.letv.tracker.agnes;

import com.letv.tracker.msg.bean.Version;

/**
 * Player-SDK client of the tracker, bound to the first registered app's id, run and version.
 */
public final class PlaySDK {
    private final String appId;
    private final String runId;
    private final Version version;

    PlaySDK(String appId, String runId, Version version) {
        this.appId = appId;
        this.runId = runId;
        this.version = version;
    }
}
