package com.letv.tracker.enums;

/**
 * The result of an event, reported by its id. This app reports none.
 */
public enum EventResult {
    ;

    public String getId() {
        return name();
    }
}
