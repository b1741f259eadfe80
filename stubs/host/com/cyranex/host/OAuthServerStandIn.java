/*
 * Parses each request body as URL-encoded form pairs and grants only when the method is POST and
 * the client id and secret match. Every token it hands out is kept in concurrent sets, which the
 * handler threads and issued() read and which later refresh grants consume. stop() shuts the
 * server down without waiting.
 */
package com.cyranex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the API's OAuth token server, on loopback (127.0.0.1, a free port); no sign-in
 * service is rebuilt. POST /api/oauth/token answers the password grant for one user and client
 * and the refresh grant for a refresh token it issued (each usable once) with fresh tokens;
 * anything else gets 401 {"error":"invalid_grant"}. start() points Config's settings at it.
 */
public final class OAuthServerStandIn {

    private final String username, password, clientId, clientSecret;
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    private OAuthServerStandIn(String username, String password, String clientId, String clientSecret) throws IOException {
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/oauth/token", this::token);
        server.start();
    }

    public static OAuthServerStandIn start(String username, String password, String clientId, String clientSecret) throws IOException {
        OAuthServerStandIn standIn = new OAuthServerStandIn(username, password, clientId, clientSecret);
        System.setProperty("calnotro.api.scheme", "http");
        System.setProperty("calnotro.api.authority", "127.0.0.1:" + standIn.server.getAddress().getPort());
        System.setProperty("calnotro.oauth.client_id", clientId);
        System.setProperty("calnotro.oauth.client_secret", clientSecret);
        return standIn;
    }

    public boolean issued(String accessToken) {
        return accessTokens.contains(accessToken);
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        boolean client = "POST".equals(exchange.getRequestMethod())
                && clientId.equals(form.get("client_id")) && clientSecret.equals(form.get("client_secret"));
        boolean granted = client && ("password".equals(form.get("grant_type"))
                ? username.equals(form.get("username")) && password.equals(form.get("password"))
                : "refresh_token".equals(form.get("grant_type")) && refreshTokens.remove(form.get("refresh_token")));
        String json = "{\"error\":\"invalid_grant\"}";
        if (granted) {
            String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
            accessTokens.add(access);
            refreshTokens.add(refresh);
            json = "{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\",\"expires_in\":3600,\"expires\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + ",\"refresh_token\":\"" + refresh + "\"}";
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(granted ? 200 : 401, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
