/*
 * Creates recognition tasks. Cloud and local tasks are new objects on each call, while
 * HeyLocalTask and IsolatedWordTask come from their getInstance methods.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.recog.HeyLocalTask;
import com.synenix.audio.recog.IsolatedWordTask;
import com.synenix.audio.recog.LocalRecogTask;

public class RecogTaskFactory {
	public static RecogTask createCloudTask() {
		return new CloudRecogTask();
	}

	public static RecogTask createLocalTask() {
		return new LocalRecogTask();
	}

	public static RecogTask createHeyLocalTask() {
		return HeyLocalTask.getInstance();
	}
	public static RecogTask createIsolatedWordTask() {
		return IsolatedWordTask.getInstance();
	}
}
