/*
 * Declares a two-method pause and resume contract for implementing classes.
 */
package com.letv.android.remotecontrol.interfases;

public interface IRunningService {
	void pause();
	void resume();
}
