package com.synenix.sdk.helper;

/** Where the engines' .dat resource files lie: a folder in the app's assets or on disk. */
public class InitRes {
	private final String path;
	private final boolean asset;

	public InitRes(String path, boolean asset) {
		this.path = path;
		this.asset = asset;
	}

	public String getPath() {
		return path;
	}

	public boolean isAsset() {
		return asset;
	}
}
