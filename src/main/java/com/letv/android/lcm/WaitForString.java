/*
 * Blocks a caller until setResult supplies a reply or 40 seconds pass, then returns the reply
 * string or throws PushException with its code.
 */
package com.letv.android.lcm;

import com.letv.android.lcm.utils.PushLogUtils;

class WaitForString {

	String response;

	int result;

	String errorInfo;

	private static final int TIMEOUT = 40000;

	private boolean received;

	private void setTimeoutInfo() {
		result = 2030;
		errorInfo = "time out";
	}

	synchronized void setResult(String reponse, int result, String errorInfo) {
		PushLogUtils.d((new StringBuilder("setResult:result=")).append(result)
				.append(",errorInfo=").append(errorInfo).toString());
		this.response = reponse;
		this.result = result;
		this.errorInfo = errorInfo;
		received = true;
		notifyAll();
	}

	String waitFor() throws PushException {
		synchronized (this) {
			try {
				// Timeout code 2030 is preset before waiting, so it remains if no reply arrives
				// within TIMEOUT; if the reply already arrived, waiting is skipped.
				if (!received) {
					setTimeoutInfo();
					wait(TIMEOUT);
				}
			} catch (InterruptedException e) {
				PushLogUtils.w("The wait thread is interrupted.");
			}
			received = false;
		}
		PushLogUtils.d("result=" + result);
		if (result != 0) {
			throw new PushException(result, errorInfo);
		} else {
			return response;
		}
	}
}
