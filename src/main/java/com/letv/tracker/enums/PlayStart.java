package com.letv.tracker.enums;

/**
 * How a play started, reported by its name. This app reports none.
 */
public enum PlayStart {
}
