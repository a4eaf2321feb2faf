package com.synenix.sdk;

/** The base of the SDK's listeners. */
public interface CommonListener {
	/** True to get the callbacks on the main thread, false to get them on the SDK's thread. */
	boolean isRunInUI();
}
