package com.ralsavia.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend stand-in answers to one request: an API envelope, a plain JSON document, a
 * file or a bare status.
 *
 * <p>The app's API client reads the body of HTTP 200 answers only, so the envelope is always sent
 * with 200 and says in {@code error}/{@code errorCode} whether the call failed; the client retries
 * once on {@code error.unauthorized}.
 */
final class Reply {

    static final String UNAUTHORIZED = "error.unauthorized";

    final int status;
    final String contentType;
    final byte[] body;
    final Object json;
    final long lastModified;

    private Reply(int status, String contentType, byte[] body, Object json, long lastModified) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.json = json;
        this.lastModified = lastModified;
    }

    /** A successful call whose payload goes under {@code data}. */
    static Reply data(Object data) {
        return json(Json.object("error", false, "data", data));
    }

    /** A successful call whose payload goes under {@code result}. */
    static Reply result(Object result) {
        return json(Json.object("error", false, "result", result));
    }

    static Reply error(String code, String message) {
        return json(Json.object("error", true, "errorCode", code, "errorMessage", message));
    }

    /** A JSON document as it is, without the envelope. */
    static Reply json(Object document) {
        return new Reply(200, "application/json; charset=utf-8", null, document, 0);
    }

    static Reply file(byte[] bytes, String contentType, long lastModified) {
        return new Reply(200, contentType, bytes, null, lastModified);
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null, 0);
    }

    /** The bytes of the answer, with the data's server paths made absolute on the given base. */
    byte[] bytes(String base) {
        if (json != null) {
            return Json.write(absolute(json, base)).getBytes(StandardCharsets.UTF_8);
        }
        return body;
    }

    /**
     * The data files write the URLs of the server's own resources as server paths ("/content/...");
     * the answers carry them as absolute URLs on the address the request came to.
     */
    static Object absolute(Object value, String base) {
        if (value instanceof String) {
            String s = (String) value;
            if (s.length() > 1 && s.charAt(0) == '/' && s.charAt(1) != '/' && !s.matches("(?s).*\\s.*")) {
                return base + s;
            }
            return s;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), absolute(entry.getValue(), base));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(absolute(item, base));
            }
            return copy;
        }
        return value;
    }
}
