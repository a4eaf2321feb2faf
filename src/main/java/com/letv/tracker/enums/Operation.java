package com.letv.tracker.enums;

/**
 * How the user operated, reported by its id. This app reports none.
 */
public enum Operation {
    ;

    public String getId() {
        return name();
    }
}
