/*
 * Request interceptor that sends Basic credentials up front. When the target auth state has no
 * scheme yet, it looks up credentials for the target host and port. If any are found, it installs
 * a BasicScheme with them, so the client can authorise the first request instead of waiting for a
 * challenge.
 */
package com.synenix.utils.http;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 设置抢先认证处理拦截器
 */
public class PreemptiveAuthorizationHttpRequestInterceptor implements
		HttpRequestInterceptor {
	@Override
	public void process(final HttpRequest request, final HttpContext context)
			throws HttpException, IOException {
		// The auth state, credentials provider and target host are read from the context and
		// dereferenced without null checks, so all three attributes must be present.
		AuthState authState = (AuthState) context
				.getAttribute(ClientContext.TARGET_AUTH_STATE);
		CredentialsProvider credsProvider = (CredentialsProvider) context
				.getAttribute(ClientContext.CREDS_PROVIDER);
		HttpHost targetHost = (HttpHost) context
				.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

		// If not auth scheme has been initialized yet
		if (authState.getAuthScheme() == null) {
			AuthScope authScope = new AuthScope(targetHost.getHostName(),
					targetHost.getPort());
			// Obtain credentials matching the target host
			Credentials creds = credsProvider.getCredentials(authScope);
			// If found, generate BasicScheme preemptively
			if (creds != null) {
				// Setting the scheme together with the credentials is what lets the client attach
				// authorisation. An already-initialised scheme is left untouched by the check
				// above.
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(creds);
			}
		}
	}
}
