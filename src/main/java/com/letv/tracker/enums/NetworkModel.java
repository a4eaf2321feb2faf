package com.letv.tracker.enums;

/**
 * The network model of a connection, reported by its id. This app reports none.
 */
public enum NetworkModel {
    ;

    public String getId() {
        return name();
    }
}
