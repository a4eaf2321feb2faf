package com.letv.tracker.enums;

/**
 * The play mode of a music player, reported by its name. This app reports none.
 */
public enum MusicPlayMode {
}
