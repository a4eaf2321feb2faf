package com.synenix.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech SDK's cloud service (LeleApp.getServiceUrl(), set by ServiceUrl in
 * assets/LeleAccount.txt to http://127.0.0.1:18801), which can't be had. It takes the SDK's JSON
 * posts and answers in the service's reply shapes:
 * <ul>
 * <li>/lele.service.sc.nlu: the intents that the rules of semantic.tsv (beside this file) find in
 * "text", as the JSON array in the reply's "text";
 * <li>/lele.service.sc.synth: silence, 60 ms of 16 kHz 16-bit PCM per character of "text";
 * <li>/lele.service.sc.recog: it has no recogniser, so every packet gets an empty partial result
 * and the last (negative packid) the empty-result errnum -117.
 * </ul>
 * Every request is printed.
 */
public class SpeechServer {
    public static final int PORT = 18801;
    private static HttpServer server;
    private final List<String[]> rules = new ArrayList<String[]>();

    /** Starts the service once per process; when the port is taken, that one is taken to be it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final SpeechServer speech = new SpeechServer();
        File data = new File(System.getProperty("user.dir"), "stubs/com/synenix/cloud/semantic.tsv");
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                speech.rules.add((line + "\t ").split("\t"));
            }
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            System.out.println("speech server: port " + PORT + " already served");
            return;
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                speech.serve(exchange);
            }
        });
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            System.out.println("speech server: " + path + " " + request.optString("text", "packid " + request.optInt("packid")));
            if (path.endsWith("/lele.service.sc.nlu")) {
                reply.put("errnum", 0).put("text", understand(request.optString("text")).toString());
            } else if (path.endsWith("/lele.service.sc.synth")) {
                String text = request.optString("text");
                byte[] pcm = new byte[text.length() * 16000 * 2 * 60 / 1000];
                reply.put("errnum", 0).put("synthtextpos", text.getBytes(StandardCharsets.UTF_8).length)
                        .put("audio", Base64.getEncoder().encodeToString(pcm));
            } else if (path.endsWith("/lele.service.sc.recog")) {
                if (request.getInt("packid") < 0) {
                    reply.put("errnum", -117);
                } else {
                    reply.put("errnum", 1).put("text", "").put("words_sequence", "").put("actions", "[]");
                }
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Each rule whose pattern is found in the text gives one intent, scored by its share of it. */
    JSONArray understand(String text) throws JSONException {
        JSONArray actions = new JSONArray();
        String said = text.toLowerCase().trim();
        for (String[] rule : rules) {
            Matcher m = Pattern.compile(rule[0]).matcher(said);
            if (m.find()) {
                String value = rule[4].trim();
                if (value.equals("$1")) {
                    value = m.group(1);
                }
                JSONObject intent = new JSONObject().put("operation", rule[2]).put("device", rule[3]);
                if (value.length() > 0) {
                    intent.put("value", value);
                }
                actions.put(new JSONObject().put("scene_name", rule[1]).put("mtype", 2).put("isChild", 0)
                        .put("score", 100 * (m.end() - m.start()) / Math.max(1, said.length())).put("intent", intent));
            }
        }
        return actions;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
