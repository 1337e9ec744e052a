/*
 * Volley GET request for one tracking URL whose headers are rebuilt on each getHeaders call:
 * Accept-Language from a string resource, a User-Agent naming the app target, and a Cookie header
 * read from the shared cookie store.
 */
package ralsavia.com.analytics.tracking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

class NetMetrixRequest extends StringRequest {

    private final Context context;
    private final String url;
    private final NetMetrixCookieStore cookieStore;

    NetMetrixRequest(Context context, String url, NetMetrixCookieStore cookieStore, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
        Logger.debug("Creating a NetMetrixVolleyRequest for url: " + url);
        this.context = context;
        this.url = url;
        this.cookieStore = cookieStore;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String language = getLanguage();
        headers.put("Accept-Language", language);
        String userAgent = getUserAgent();
        headers.put("User-Agent", userAgent);
        String cookies = getCookies();
        // Cookies are read from cookieStore when headers are requested, so whatever the store
        // holds at that moment is sent.
        headers.put("Cookie", cookies);
        Logger.debug("Getting Headers for NetMetrix request, Accept-Language: " + language + ", User-agent "
                + userAgent + ", mUrl: " + this.url + ", cookies: " + cookies);
        return headers;
    }

    private String getLanguage() {
        return this.context.getString(R.string.pp_main_language);
    }

    private String getUserAgent() {
        // With target abc this yields Mozilla/5.0 (Linux; U; Android-abc).
        String userAgent = String.format("Mozilla/5.0 (Linux; U; Android-%s)",
                getTargetName());
        return userAgent;
    }

    private String getCookies() {
        return cookieStore.getCookieHeader();
    }

    private String getTargetName() {
        // optString returns an empty string when target is absent, giving Android-) in the agent
        // string.
        return RalsaviaAppState.getInstance().getDiagnosticsJson().optString("target");
    }
}
