package com.letv.pp.service;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for libcde, the native CDE library whose acca* methods LeService calls (the host's
 * shadow of LeService hands them here). It runs the CDE's local HTTP service on 127.0.0.1: a play
 * URL is answered with a redirect to the stream it names (the stand-in does no P2P) or with the
 * data cached under its key, a control URL with "ok".
 */
public final class LibCde {
    private static final Map<String, String> sCache = new ConcurrentHashMap<String, String>();
    private static HttpServer sServer;
    private static long sHandle;

    private LibCde() {
    }

    public static synchronized long startService(String params) throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", LibCde::handle);
            sServer.start();
        }
        return ++sHandle;
    }

    public static synchronized long stopService(long handle) {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        return 0;
    }

    public static synchronized long getServicePort(long handle) {
        return sServer == null ? 0 : sServer.getAddress().getPort();
    }

    public static String getVersionString() {
        return "stand-in";
    }

    public static long setKeyDataCache(String key, String data) {
        sCache.put(key, data);
        return 0;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body = null;
        if ("/play".equals(path) && query.containsKey("key") && sCache.containsKey(query.get("key"))) {
            body = sCache.get(query.get("key"));
        } else if ("/play".equals(path) && query.containsKey("url")) {
            exchange.getResponseHeaders().add("Location", new String(Base64.decode(query.get("url"), Base64.NO_WRAP)));
            exchange.sendResponseHeaders(302, -1);
        } else if (path.startsWith("/control/")) {
            body = "ok";
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        if (body != null) {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }
}
