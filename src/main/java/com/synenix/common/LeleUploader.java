package com.synenix.common;

/**
 * The SDK's upload service, started by LeleApp.init. Nothing in this build hands it data to
 * upload, so there is nothing to start.
 */
public class LeleUploader {
	private static LeleUploader instance = null;

	public static synchronized LeleUploader getInstance() {
		if (instance == null) {
			instance = new LeleUploader();
		}
		return instance;
	}

	public void init() {
	}
}
