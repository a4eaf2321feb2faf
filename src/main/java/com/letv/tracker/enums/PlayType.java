package com.letv.tracker.enums;

/**
 * The kind of a play, reported by its id. This app reports none.
 */
public enum PlayType {
    ;

    public String getId() {
        return name();
    }
}
