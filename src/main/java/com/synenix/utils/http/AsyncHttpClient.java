package com.synenix.utils.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

/** Posts on a pool thread; the handler gets the outcome as AsyncHttpResponseHandler says. */
public class AsyncHttpClient extends SyncHttpClient {
	private final ExecutorService pool = Executors.newCachedThreadPool();

	@Override
	public void post(final String url, final HttpEntity entity, final String contentType,
			final AsyncHttpResponseHandler handler) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				execute(url, entity, contentType, handler);
			}
		});
	}
}
