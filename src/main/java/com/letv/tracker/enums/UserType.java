package com.letv.tracker.enums;

/**
 * The kind of a user, reported by its id. This app reports none.
 */
public enum UserType {
    ;

    public String getId() {
        return name();
    }
}
