/*
 * Unchecked exception carrying only a message string, so callers need not declare it.
 */
package com.letv.android.remotedevice;

public class DeviceUnavailableException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public DeviceUnavailableException(String desc) {
		super(desc);
	}

}
