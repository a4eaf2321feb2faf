/*
 * Stand-in for the LeUI recommendation server that com.letv.leui.common.recommend's
 * LeRecommendViewGroup asks, on 127.0.0.1 (the system property RemoteControl.Recommend.Url points
 * the app at it; host/AppHost.recommend() starts it). GET /recommend?lckey=K answers the modules
 * that stubs/recommend/recommend.json holds for K ({"modules": []} for an unknown key); /img/ paths
 * are a placeholder picture. "{host}" in the data becomes this server's URL.
 */
package com.letv.recommend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public final class RecommendServer {
    private static final File DATA = new File("stubs/recommend/recommend.json");
    private static final File PICTURE = new File("stubs/api/picture.png");

    private final HttpServer server;

    public RecommendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/img/")) {
                out = Files.readAllBytes(PICTURE.toPath());
                type = "image/png";
            } else if (path.equals("/recommend")) {
                String key = "";
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("lckey=")) {
                        key = URLDecoder.decode(pair.substring(6), "UTF-8");
                    }
                }
                JSONObject all = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
                JSONObject answer = new JSONObject().put("modules",
                        all.has(key) ? all.getJSONArray(key) : new org.json.JSONArray());
                out = answer.toString().replace("{host}", url()).getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("RECOMMEND " + exchange.getRequestURI() + (out == null ? " -> 404" : ""));
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }
}
