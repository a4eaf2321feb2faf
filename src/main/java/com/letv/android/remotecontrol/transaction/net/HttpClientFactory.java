package com.letv.android.remotecontrol.transaction.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/** Hands out one HTTP client at a time; close() ends it and the next getHttpClient() makes another. */
public class HttpClientFactory {

    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    private CloseableHttpClient client;

    public static HttpClientFactory get() {
        return INSTANCE;
    }

    public synchronized HttpClient getHttpClient() {
        if (client == null) {
            client = HttpClients.createSystem();
        }
        return client;
    }

    public synchronized void close() {
        if (client != null) {
            try {
                client.close();
            } catch (IOException e) {
                // nothing more to release
            }
            client = null;
        }
    }
}
