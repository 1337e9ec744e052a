package com.ralsavia.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request to the backend stand-in, as its handlers see it. */
final class Call {

    final String method;
    final String path;
    final String rawPath;
    final String rawQuery;
    final Map<String, String> query;
    final Map<String, List<String>> headers;
    final String body;
    final String base;
    Map<String, String> params = Collections.emptyMap();
    /** The session of the request's Bearer token, set for the routes that require one. */
    Store.Session session;
    private Map<String, Object> json;

    Call(String method, String path, String rawPath, String rawQuery, Map<String, List<String>> headers, String body, String base) {
        this.method = method;
        this.path = path;
        this.rawPath = rawPath;
        this.rawQuery = rawQuery;
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
        this.base = base;
    }

    String param(String name) {
        return params.get(name);
    }

    String query(String name) {
        return query.get(name);
    }

    int queryInt(String name, int fallback) {
        String value = query.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /** The token of the {@code Authorization: Bearer} header, or of an {@code accessToken} parameter. */
    String bearer() {
        String authorization = header("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return authorization.substring(7).trim();
        }
        return query.get("accessToken");
    }

    /** The JSON object of the body; empty when there is none. */
    Map<String, Object> json() {
        if (json == null) {
            json = Json.parseObject(body);
        }
        return json;
    }

    /**
     * The device the request is made for: named in the path or the query, in the body (directly or
     * in its {@code payload}), or in the app's {@code X-Ralsavia-Device-Id} header.
     */
    String deviceId() {
        String id = params.get("deviceId");
        if (isBlank(id)) {
            id = query.get("deviceId");
        }
        if (isBlank(id)) {
            try {
                id = Json.string(json(), "deviceId");
                if (isBlank(id)) {
                    id = Json.string(Json.map(json().get("payload")), "deviceId");
                }
            } catch (IllegalArgumentException e) {
                id = null;
            }
        }
        if (isBlank(id)) {
            id = header("X-Ralsavia-Device-Id");
        }
        return isBlank(id) ? null : id.trim();
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.putIfAbsent(key, value);
        }
        return query;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
