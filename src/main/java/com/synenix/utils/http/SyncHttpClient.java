/*
 * Sends HTTP POSTs through one shared pooled client that registers plain http only, and reports
 * each outcome to an AsyncHttpResponseHandler. execute makes a new HttpPost for every attempt and
 * lists it in running so cancelAllRequests can abort it. It retries only IOExceptions, up to
 * maxRetries times, with a pause between attempts. Any reply, whatever its status, ends the loop:
 * a 2xx goes to onSuccess and anything else to onFailure.
 */
package com.synenix.utils.http;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Posts on the calling thread. The handler hears the outcome through its own post, so in
 * synchronous mode before post returns.
 */
public class SyncHttpClient {
	/**
	 * Plain http only: the platform's own org.apache.http classes clash with httpclient's TLS socket
	 * factory, so that factory is never loaded.
	 */
	private static final CloseableHttpClient client = HttpClients.custom().disableAutomaticRetries()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.INSTANCE).build()))
			.build();
	/**
	 * This is the number of extra attempts after a failed first one, so 0 means a single try.
	 */
	private int maxRetries = 0;
	private int retrySleepMs = 0;
	private int timeoutMs = 10000;
	private final List<HttpPost> running = new ArrayList<HttpPost>();

	/**
	 * The second argument sets the pause between attempts, and timeoutMs changes only through
	 * setTimeout.
	 */
	public void setMaxRetriesAndTimeout(int retries, int timeout) {
		maxRetries = retries;
		retrySleepMs = timeout;
	}

	public void setTimeout(int timeout) {
		timeoutMs = timeout;
	}

	public void post(String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
		// This makes the handler run its callbacks on this thread, so they have all run before
		// post returns.
		handler.setUseSynchronousMode(true);
		execute(url, entity, contentType, handler);
	}

	/** Aborts the requests under way; their handlers hear nothing more. */
	public void cancelAllRequests(boolean mayInterruptIfRunning) {
		synchronized (running) {
			for (HttpPost post : running) {
				post.abort();
			}
			running.clear();
		}
	}

	protected void execute(String url, HttpEntity entity, String contentType, final AsyncHttpResponseHandler handler) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutMs)
				.setSocketTimeout(timeoutMs).setConnectionRequestTimeout(timeoutMs).build();
		// attempt counts from 0. With maxRetries 2, attempts 0 and 1 sleep and loop, and attempt 2
		// reports the failure, so there are three tries at most.
		for (int attempt = 0;; attempt++) {
			HttpPost post = new HttpPost(url);
			post.setConfig(config);
			post.setEntity(entity);
			post.setHeader("Content-Type", contentType);
			// The post is registered before it runs, so cancelAllRequests can abort it while it
			// blocks.
			synchronized (running) {
				running.add(post);
			}
			try {
				HttpResponse response = client.execute(post);
				final int status = response.getStatusLine().getStatusCode();
				final Header[] headers = response.getAllHeaders();
				final byte[] body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
				// A request aborted after its response arrived returns without calling the
				// handler.
				if (post.isAborted()) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (status >= 200 && status < 300) {
							handler.onSuccess(status, headers, body);
						} else {
							handler.onFailure(status, headers, body, null);
						}
					}
				});
				return;
			} catch (final IOException e) {
				if (post.isAborted()) {
					return;
				}
				if (attempt >= maxRetries) {
					// A connect or read timeout is reported as 408, and any other I/O failure as
					// 0, with the exception attached.
					final boolean timedOut = e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException;
					handler.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(timedOut ? HttpStatus.SC_REQUEST_TIMEOUT : 0, null, null, e);
						}
					});
					return;
				}
			} finally {
				// The post is removed after every attempt, so running holds only requests in
				// flight.
				synchronized (running) {
					running.remove(post);
				}
			}
			try {
				// An interrupt during the pause ends the request without calling the handler.
				Thread.sleep(retrySleepMs);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
