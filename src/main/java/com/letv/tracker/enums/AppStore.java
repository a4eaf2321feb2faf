package com.letv.tracker.enums;

/**
 * The store the app came from, reported by its name. This app reports none.
 */
public enum AppStore {
}
