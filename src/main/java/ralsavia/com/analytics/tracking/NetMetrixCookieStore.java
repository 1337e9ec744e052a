/*
 * A java.net.CookieStore whose cookies are held in a list and mirrored into private
 * SharedPreferences as a JSON array after every change. The constructor reloads them right away.
 * Each cookie's expiry is stored as an absolute epoch second, or -1 for session cookies, and load
 * turns it back into a remaining max-age. getCookieHeader builds the Cookie header for the host
 * made from the server prefix. All public methods are synchronized on the store, and each one
 * drops expired cookies before reading.
 */
package ralsavia.com.analytics.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookies of the NetMetrix (wemfbox) server, kept across app starts so that the server
 * recognises the device.
 */
class NetMetrixCookieStore implements CookieStore {

    private final SharedPreferences preferences;
    private final String domain;
    private final List<HttpCookie> cookies = new ArrayList<>();
    /**
     * Absolute expiry in epoch seconds for each cookie, -1 when it has no max-age, used only by
     * save. Relative max-age alone would restart the countdown on the next load.
     */
    private final Map<HttpCookie, Long> expiry = new HashMap<>();

    NetMetrixCookieStore(Context context, String serverPrefix) {
        this.preferences = context.getSharedPreferences("NetMetrixCookieStore", Context.MODE_PRIVATE);
        // A prefix "abc" gives the host "abc.wemfbox.ch" that getCookieHeader matches cookie
        // domains against.
        this.domain = serverPrefix + ".wemfbox.ch";
        load();
    }

    /**
     * @return the value of the Cookie header for the NetMetrix server
     */
    synchronized String getCookieHeader() {
        removeExpired();
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // A cookie without a domain is sent too. Pairs are joined as "a=1; b=2", and an empty
            // string means there is no cookie to send.
            if (cookie.getDomain() == null || HttpCookie.domainMatches(cookie.getDomain(), domain)) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return header.toString();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // A cookie without a domain takes the request's host, so it can be matched and saved
        // later.
        if (cookie.getDomain() == null && uri != null) {
            cookie.setDomain(uri.getHost());
        }
        // HttpCookie equality compares name, domain and path, so this drops an older cookie of the
        // same identity first. A cookie that has already expired (for example Max-Age=0) is then
        // not re-added, which deletes it.
        cookies.remove(cookie);
        if (!cookie.hasExpired()) {
            cookies.add(cookie);
            // Converts the relative max-age to an absolute time: max-age 3600 received at second
            // 1000 is stored as 4600.
            expiry.put(cookie, cookie.getMaxAge() < 0 ? -1L : System.currentTimeMillis() / 1000L + cookie.getMaxAge());
        }
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        removeExpired();
        List<HttpCookie> result = new ArrayList<>();
        String host = uri != null ? uri.getHost() : null;
        for (HttpCookie cookie : cookies) {
            // A null URI returns every cookie. The exact host comparison also accepts hosts that
            // domainMatches turns down, such as a host name with no dot.
            if (host == null || cookie.getDomain() == null || HttpCookie.domainMatches(cookie.getDomain(), host)
                    || cookie.getDomain().equalsIgnoreCase(host)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        removeExpired();
        // Returns a copy, so the caller can neither change the store nor see later changes.
        return Collections.unmodifiableList(new ArrayList<>(cookies));
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        for (HttpCookie cookie : cookies) {
            if (cookie.getDomain() != null) {
                URI uri = URI.create("http://" + cookie.getDomain().replaceFirst("^\\.", ""));
                if (!uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The URI is ignored; the cookie is matched only by its own equality.
        boolean removed = cookies.remove(cookie);
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        // Reports whether anything was there, but saves in every case so the stored copy is
        // emptied as well.
        boolean removed = !cookies.isEmpty();
        cookies.clear();
        save();
        return removed;
    }

    private void removeExpired() {
        boolean changed = false;
        // Walks backwards so removing an index does not shift the items still to be checked.
        for (int i = cookies.size() - 1; i >= 0; i--) {
            if (cookies.get(i).hasExpired()) {
                cookies.remove(i);
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    private void load() {
        String stored = preferences.getString("cookies", null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            long now = System.currentTimeMillis() / 1000L;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(item.getString("name"), item.getString("value"));
                cookie.setDomain(item.optString("domain", null));
                cookie.setPath(item.optString("path", null));
                long expiresAt = item.optLong("expiresAt", -1L);
                // Turns the stored time back into remaining max-age: 4600 read at second 4000
                // gives 600. A past time is clamped to 0, so hasExpired drops the cookie.
                cookie.setMaxAge(expiresAt < 0 ? -1L : Math.max(0L, expiresAt - now));
                if (!cookie.hasExpired()) {
                    cookies.add(cookie);
                    expiry.put(cookie, expiresAt < 0 ? -1L : expiresAt);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // Malformed JSON or a name that HttpCookie rejects removes the whole stored entry.
            // Cookies read before the bad item stay in memory for this run.
            preferences.edit().remove("cookies").apply();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (HttpCookie cookie : cookies) {
                JSONObject item = new JSONObject();
                item.put("name", cookie.getName());
                item.put("value", cookie.getValue());
                // org.json's put removes the key when the value is null, so a missing domain or
                // path is left out and load's optString falls back to null.
                item.put("domain", cookie.getDomain());
                item.put("path", cookie.getPath());
                item.put("expiresAt", expiry.get(cookie));
                array.put(item);
            }
        } catch (JSONException e) {
            return;
        }
        // Reached only when every cookie was serialized. On a JSONException the copy stored
        // earlier is kept as it is.
        preferences.edit().putString("cookies", array.toString()).apply();
    }
}
