/*
 * Holds HTTP conditional-request headers and a custom cache timestamp as a string map. The map can
 * be read from JSON, written back to JSON by toString, and copied onto an HttpURLConnection as
 * request properties. fromJson and toString handle only the three known keys, and toString leaves
 * out empty values. Equality compares only the timestamp entry.
 */
package com.ralsavia.reader.model.http;

import com.ralsavia.paperlitcore.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys are header names; applyTo sends every entry, including any added directly through put.
 */
public class CacheHeaders extends HashMap<String, String> {

    // Malformed JSON yields headers with no values set
    public static CacheHeaders fromJson(String json) {
        CacheHeaders headers = new CacheHeaders();
        // A parse failure leaves jo null, which getJsonString treats as every key being absent.
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
        }

        String value = getJsonString(jo, "X-Ralsavia-Cache-Timestamp");
        if (value != null) {
            // Long.parseLong is not guarded, so a non-numeric timestamp string throws
            // NumberFormatException out of fromJson.
            headers.setTimestamp(Long.parseLong(value));
        }

        value = getJsonString(jo, "If-Modified-Since");
        if (value != null) {
            headers.setIfModifiedSince(value);
        }

        value = getJsonString(jo, "If-None-Match");
        if (value != null) {
            headers.setIfNoneMatch(value);
        }
        return headers;
    }

    private static String getJsonString(JSONObject jo, String name) {
        String value = null;
        if (jo != null) {
            try {
                // getString throws when the key is absent; that is mapped to a null return.
                value = jo.getString(name);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    public void applyTo(HttpURLConnection conn) {
        Set<Entry<String, String>> es = entrySet();
        Iterator<Entry<String, String>> iter = es.iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            // addRequestProperty appends instead of replacing, so same-named properties already on
            // the connection are kept; this must run before the connection is opened.
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }

    }

    public void setIfModifiedSince(String value) {
        put("If-Modified-Since", value);
    }

    public void clearIfModifiedSince() {
        // Clearing stores the epoch date instead of removing the key, so applyTo still sends the
        // header.
        put("If-Modified-Since", "Thu, 1 Jan 1970 00:00:00 GMT");
    }

    public void setIfNoneMatch(String value) {
        put("If-None-Match", value);
    }

    public void clearIfNoneMatch() {
        // Stores the text "null" instead of removing the entry, so applyTo and toString still
        // include it.
        put("If-None-Match", "null");
    }

    public void setTimestamp(long value) {
        put("X-Ralsavia-Cache-Timestamp", String.valueOf(value));
    }

    public String getTimestamp() {
        return this.get("X-Ralsavia-Cache-Timestamp");
    }

    public long getTimestampValue() {
        // Throws NumberFormatException when no timestamp is set, because parseLong receives null.
        return Long.parseLong(getTimestamp());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheHeaders)) {
            return false;
        }
        String other = ((CacheHeaders) o).getTimestamp();
        // Null-safe comparison in which two missing timestamps count as equal; for example, two
        // instances with timestamp "5" are equal even when their If-None-Match values differ.
        return (other == null) ? this.getTimestamp() == null : other.equals(this.getTimestamp());
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        putIfPresent(jo, "X-Ralsavia-Cache-Timestamp", getTimestamp());
        putIfPresent(jo, "If-Modified-Since", get("If-Modified-Since"));
        putIfPresent(jo, "If-None-Match", get("If-None-Match"));
        return jo.toString();
    }

    private void putIfPresent(JSONObject jo, String parameter, String value) {
        // Values that StringUtils.isEmpty rejects are omitted, so passing this output to fromJson
        // recreates only the non-empty entries.
        if (!StringUtils.isEmpty(value)) {
            try {
                jo.put(parameter, value);
            } catch (JSONException e) {
            }
        }
    }
}
