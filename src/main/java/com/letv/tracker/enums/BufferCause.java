package com.letv.tracker.enums;

/**
 * Why a play buffers, reported by its id. This app reports none.
 */
public enum BufferCause {
    ;

    public String getId() {
        return name();
    }
}
