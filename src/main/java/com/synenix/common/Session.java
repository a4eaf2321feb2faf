package com.synenix.common;

/** The native handle of an open engine session; 0 means none is open. */
public class Session {
	private long handle = 0;

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}
}
