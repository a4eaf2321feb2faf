package com.letv.tracker.enums;

/**
 * Why a play failed, reported by its id. This app reports none.
 */
public enum FailedCause {
    ;

    public String getId() {
        return name();
    }
}
