package com.synenix.sdk;

/** The scene a recognition runs in. */
public enum Scenery {
	DEFAULT
}
