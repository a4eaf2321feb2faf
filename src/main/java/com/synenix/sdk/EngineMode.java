package com.synenix.sdk;

/** Where an engine works: on the cloud speech service or on the device. */
public enum EngineMode {
	CLOUD, LOCAL
}
