package com.letv.tracker.enums;

/**
 * The Wi-Fi band, reported by its id. This app reports none.
 */
public enum DualFrequency {
    ;

    public String getId() {
        return name();
    }
}
