package com.letv.tracker.enums;

/**
 * The kind of a VPN, reported by its id. This app reports none.
 */
public enum VPNType {
    ;

    public String getId() {
        return name();
    }
}
