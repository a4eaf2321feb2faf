package com.letv.android.remotecontrol.commons_utils;

public class ThreadUtil {

	/**
	 * Sleeps for the given milliseconds; an interrupt ends the sleep early and is kept on the thread.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
