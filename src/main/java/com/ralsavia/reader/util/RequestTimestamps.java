/*
 * Holds a String-to-Long map and the recordTimestamp hook, which HttpClient calls with each
 * request's URL and parameters.
 */
package com.ralsavia.reader.util;

import java.util.HashMap;

public final class RequestTimestamps {

    private final HashMap<String, Long> timestamps = new HashMap<>();

    public final void recordTimestamp(String url, String parameters) {
    }

}
