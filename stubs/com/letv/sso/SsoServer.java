package com.letv.sso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's sign-in (SSO) server, on 127.0.0.1 (the app reaches it through the
 * system property RemoteControl.SSO.Host). Signing in gives a ticket (the sso token that the
 * account app keeps as the com.letv account's "tokenTypeLetv" token); the server answers
 * /api/checkTicket/tk/&lt;ticket&gt; with the ticket's uid and /api/getUserByID/uid/&lt;uid&gt;/dlevel/basic with
 * the user, as {"bean":{...}}. Users are made at their first sign-in.
 */
public final class SsoServer {
    private final HttpServer server;
    private final Map<String, String> uidByTicket = new ConcurrentHashMap<String, String>();
    private final Map<String, JSONObject> userByUid = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, String> uidByName = new ConcurrentHashMap<String, String>();

    public SsoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** host:port, the value of RemoteControl.SSO.Host */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs the user in, made on first use with the name as nickname; returns a new ticket. */
    public synchronized String signIn(String username, String picture) {
        String uid = uidByName.get(username);
        if (uid == null) {
            uid = String.valueOf(10000 + uidByName.size() + 1);
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid).put("username", username).put("nickname", username).put("picture",
                        picture == null ? "" : picture);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            uidByName.put(username, uid);
            userByUid.put(uid, user);
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        uidByTicket.put(ticket, uid);
        return ticket;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JSONObject bean = null;
        // /api/checkTicket/tk/<ticket> and /api/getUserByID/uid/<uid>/dlevel/basic
        if (path.length >= 5 && "checkTicket".equals(path[2])) {
            String uid = uidByTicket.get(path[4]);
            if (uid != null) {
                bean = new JSONObject();
                try {
                    bean.put("uid", uid);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        } else if (path.length >= 5 && "getUserByID".equals(path[2])) {
            bean = userByUid.get(path[4]);
        }
        byte[] body;
        int status = bean == null ? 404 : 200;
        try {
            body = (bean == null ? new JSONObject().put("errorCode", status)
                    : new JSONObject().put("bean", bean)).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
