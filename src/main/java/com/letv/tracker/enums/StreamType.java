package com.letv.tracker.enums;

/**
 * The bit stream of a play, reported by its name. This app reports none.
 */
public enum StreamType {
}
