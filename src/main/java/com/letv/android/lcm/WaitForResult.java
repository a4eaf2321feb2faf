package com.letv.android.lcm;

import com.letv.android.lcm.utils.PushLogUtils;

/**
 * Blocks a request until the push app's answer comes, as WaitForString does for answers without a
 * value: true on result 0, else a PushException with the answer's code (2030 after 40 s).
 */
class WaitForResult {

	private static final int TIMEOUT = 40000;

	int result;

	String errorInfo;

	private boolean answered;

	boolean waitFor() throws PushException {
		synchronized (this) {
			if (!answered) {
				setTimeoutInfo();
				try {
					wait(TIMEOUT);
				} catch (InterruptedException e) {
					PushLogUtils.w("The wait thread is interrupted.");
				}
			}
			answered = false;
		}
		PushLogUtils.d("result=" + result);
		if (result != 0) {
			throw new PushException(result, errorInfo);
		}
		return true;
	}

	private void setTimeoutInfo() {
		result = 2030;
		errorInfo = "time out";
	}

	synchronized void setResult(int result, String errorInfo) {
		this.result = result;
		this.errorInfo = errorInfo;
		answered = true;
		notifyAll();
	}
}
