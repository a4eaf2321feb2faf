package com.letv.tracker.enums;

/**
 * What triggered an app or event, reported by its id. This app reports none.
 */
public enum TriggerSourceType {
    ;

    public String getId() {
        return name();
    }
}
