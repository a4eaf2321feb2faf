package com.letv.tracker.enums;

/**
 * The network operator, reported by its id. This app reports none.
 */
public enum Operator {
    ;

    public String getId() {
        return name();
    }
}
