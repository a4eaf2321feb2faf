/*
 * Turns raw HTTP responses into JSON and routes each one to one of four abstract callbacks.
 * onSuccess decodes the body through parseResponse and bytesToString using getCharset(). It runs
 * that work either inline or on a new thread, then uses post to hand the parsed value to a
 * dispatcher. Only a JSONObject reaches onSuccess(JSONObject); arrays, strings, nulls and other
 * values go to onDataInValid. onFailure logs the response, then sends status 408 to onTimeOut and
 * every other status to onConnectFailed. The mUseRFC5179CompatibilityMode flag, changeable through
 * its setter, decides how loosely parseResponse recognises JSON.
 */
package com.synenix.utils.http;

import com.synenix.common.LeleLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
	private static LeleLog logger = LeleLog
			.getLogger(JsonHttpResponseHandler.class.getSimpleName());

	public JsonHttpResponseHandler() {
		super();
		mUseRFC5179CompatibilityMode = true;
	}

	/**
	 * Returns null for null bytes or for a charset name the platform rejects; the exception is
	 * logged, not thrown.
	 */
	protected static String bytesToString(byte[] a_bytes, String a_charSet) {
		String result = null;

		try {
			String resultT = a_bytes == null ? null : new String(a_bytes,
					a_charSet);
			// A leading byte order mark is dropped here, because otherwise the startsWith("{") and
			// startsWith("[") checks in parseResponse would fail on BOM-prefixed bodies.
			if (resultT != null && resultT.startsWith("\uFEFF")) {
				resultT = resultT.substring(1);
			}
			result = resultT;
		} catch (UnsupportedEncodingException e) {
			logger.printException(e);
		}

		return result;
	}

	private final void logResponse(int statusCode, Header[] headers,
			byte[] responseBody) {
		logger.printError("httpcode:" + statusCode);
		if (headers != null) {
			for (Header header : headers) {
				logger.printError("header:" + header.getName() + ":"
						+ header.getValue());
			}
		}

		if (responseBody != null) {
			// The body is decoded with the platform default charset here, not with getCharset().
			logger.printError("reponseBytes:" + new String(responseBody));
		}

		logger.printError("logResponse:headers is null & responseBytes is null");
	}

	/**
	 * Returns the tokener's value, the text inside surrounding quotes, or the trimmed text when no
	 * JSON shape was recognised. A JSONException from the tokener propagates to onSuccess. For
	 * example, in compatibility mode the body {"a":1} trailing starts with "{", and nextValue
	 * reads only the first value, so the trailing text is ignored.
	 */
	@SuppressWarnings("null")
	protected Object parseResponse(byte[] a_responseBytes)
			throws JSONException {
		Object result = null;
		if (a_responseBytes == null) {
			return null;
		}

		String responseBody = bytesToString(a_responseBytes, getCharset());

		Object jsonData = null;
		if (responseBody != null) {
			responseBody = responseBody.trim();

			// With the flag true, only the first character is checked and quoted strings stay as
			// raw text. With it false, both ends must match, and a body like "ok" inside quotes
			// becomes ok without the quotes.
			if (mUseRFC5179CompatibilityMode) {
				if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
					jsonData = new JSONTokener(responseBody).nextValue();
				}
			} else {
				if ((responseBody.startsWith("{") && responseBody.endsWith("}"))
						|| (responseBody.startsWith("[") && responseBody
								.endsWith("]"))) {
					jsonData = new JSONTokener(responseBody).nextValue();
				} else if (responseBody.startsWith("\"")
						&& responseBody.endsWith("\"")) {
					jsonData = responseBody.substring(1,
							responseBody.length() - 1);
				}
			}
		}
		if (jsonData != null) {
			result = jsonData;
		} else {
			result = responseBody;
		}

		return result;
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers,
			final byte[] responseBytes) {
		// A 204 response carries no body, so it is reported as invalid data without parsing.
		if (statusCode == HttpStatus.SC_NO_CONTENT) {
			onDataInValid();
		} else {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						final Object jsonResponse = parseResponse(responseBytes);
						// Both this path and the JSONException path below go through post, so
						// callbacks are delivered the same way whether parsing succeeds or fails.
						post(new Runnable() {
							@Override
							public void run() {
								// With the flag true, a null result is not caught here and instead
								// reaches the final else branch; either way onDataInValid is
								// called.
								if (mUseRFC5179CompatibilityMode == false
										&& jsonResponse == null) {
									logger.printError("response:null");
									onDataInValid();
								} else {
									if (jsonResponse instanceof JSONObject) {
										onSuccess((JSONObject) jsonResponse);
									} else if (jsonResponse instanceof JSONArray) {
										logger.printError("response:JSONArray");
										onDataInValid();
									} else if (jsonResponse instanceof String) {
										logger.printError("response:"
												+ jsonResponse);
										onDataInValid();
									} else {
										logger.printError("response:unkown");
										onDataInValid();
									}
								}
							}
						});
					} catch (final JSONException ex) {
						post(new Runnable() {
							@Override
							public void run() {
								onDataInValid();
							}
						});
					}
				}
			};
			// In synchronous or pool-thread mode, parsing happens on the calling thread; otherwise
			// each response gets its own new Thread.
			if (getUseSynchronousMode() || getUsePoolThread()) {
				parser.run();
			} else {
				new Thread(parser).start();
			}
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		logResponse(statusCode, headers, responseBody);
		// Only 408 counts as a timeout; any other failure status is treated as a connection
		// failure.
		if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
			logger.printError("onFailure: " + statusCode);
			onTimeOut();
		} else {
			logger.printError("onFailure: onConnectFailed");
			onConnectFailed();
		}
	}

	/**
	 * Each response handled by the final onSuccess and onFailure above ends in one of these four
	 * callbacks.
	 */
	public abstract void onConnectFailed();

	public abstract void onDataInValid();

	public abstract void onSuccess(JSONObject response);

	public abstract void onTimeOut();

	public String getExtraDataString() {
		return extraDataString;
	}

	public int getPackid() {
		return packid;
	}

	public void setExtraDataString(String mExtraDataString) {
		this.extraDataString = mExtraDataString;
	}

	public void setPackid(int mPackid) {
		this.packid = mPackid;
	}

	public void setUseRFC5179CompatibilityMode(
			boolean mUseRFC5179CompatibilityMode) {
		this.mUseRFC5179CompatibilityMode = mUseRFC5179CompatibilityMode;
	}

	/**
	 * packid and extraDataString are only stored and returned here; no code in this class reads
	 * them.
	 */
	private int packid = 0;
	private String extraDataString = "";

	private boolean mUseRFC5179CompatibilityMode = true;
}
