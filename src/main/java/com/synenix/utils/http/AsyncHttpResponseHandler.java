package com.synenix.utils.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Receives the outcome of one request. Callbacks go to the Looper of the thread that made the
 * handler; without one, or in synchronous mode, they run on the thread that did the request.
 */
public abstract class AsyncHttpResponseHandler {
	private final Handler handler;
	private boolean useSynchronousMode = false;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		handler = looper == null ? null : new Handler(looper);
	}

	public String getCharset() {
		return "UTF-8";
	}

	public boolean getUseSynchronousMode() {
		return useSynchronousMode;
	}

	public void setUseSynchronousMode(boolean value) {
		useSynchronousMode = value;
	}

	/** True when callbacks run on the request's own thread. */
	public boolean getUsePoolThread() {
		return handler == null;
	}

	protected void post(Runnable runnable) {
		if (useSynchronousMode || handler == null) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	/** A reply with a 2xx status. */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** Any other status, or statusCode 0 when no reply came (408 when it timed out). */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
