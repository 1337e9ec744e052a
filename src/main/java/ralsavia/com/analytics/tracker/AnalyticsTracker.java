/*
 * Sends analytics as form-encoded measurement protocol hits over HTTP POST. Each track method
 * builds a hit through newHit, which adds the protocol version, tracking id, per-install client id
 * and, when configuration is set, the app name and project id; it then adds its own fields and
 * hands the hit to send. send encodes the map into a query string and posts it on a Volley queue
 * that is created on first use and shared by all hits. The client id is created once, stored in
 * private SharedPreferences, and reused on every later start.
 */
package ralsavia.com.analytics.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.logging.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import ralsavia.com.analytics.AnalyticsDispatcher;

/**
 * Sends the Ralsavia analytics events, sessions and screen views as measurement protocol hits
 * for the configured tracking id.
 */
public final class AnalyticsTracker {

    public static final String KEY_GUID = "guid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_CATALOG = "catalog";
    public static final String KEY_EXPERIENCE = "experience";
    public static final String KEY_BLOCK_ID = "blockId";
    public static final String KEY_DOWNLOAD_VERSION = "downloadVersion";
    public static final String KEY_FREE_FORMAT = "freeFormat";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_REFERENCE = "reference";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PAGE = "page";
    public static final String KEY_MESSAGE = "message";

    public static final String EVENT_FIRST_INSTALL = "firstInstall";

    /**
     * Never assigned in this class; while it is null, newHit leaves out the an and aid fields.
     */
    AppConfiguration configuration;

    private final String trackingId;
    private final Context context;
    private final String clientId;
    /**
     * Created lazily by requestQueue, so no Volley queue exists until the first hit is actually
     * sent.
     */
    private RequestQueue queue;

    public AnalyticsTracker(String trackingId, Context context) {
        this.trackingId = trackingId;
        // Prefers the application context so the tracker does not hold on to an activity, and
        // falls back to the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Has to run after the context field is set, because loadClientId reads the tracker's
        // preferences through it.
        this.clientId = loadClientId(this.context);
        AnalyticsDispatcher.inject(this);
    }

    public void trackEvent(String name) {
        trackEvent(name, new HashMap<String, String>());
    }

    public void trackEvent(String name, Map<String, String> params) {
        Map<String, String> hit = newHit("event");
        hit.put("ec", "ralsavia");
        hit.put("ea", name);
        // A null or empty map adds neither el nor ev, so the hit carries only the category and
        // action.
        if (params != null && !params.isEmpty()) {
            hit.put("el", new JSONObject(params).toString());
            String duration = params.get(KEY_DURATION);
            // The numeric value is set only for all-digit durations: "1500" becomes ev=1500, while
            // "1.5", "-3" or "" add no ev, though the raw value still appears inside the JSON
            // label.
            if (duration != null && duration.matches("\\d+")) {
                hit.put("ev", duration);
            }
        }
        send(hit);
    }

    /** A session of the given length in milliseconds. */
    public void trackSession(long duration) {
        Map<String, String> hit = newHit("timing");
        hit.put("utc", "session");
        hit.put("utv", "duration");
        hit.put("utt", String.valueOf(duration));
        send(hit);
    }

    public void trackScreenView(String view, FragmentActivity activitySource) {
        Map<String, String> hit = newHit("screenview");
        hit.put("cd", view);
        send(hit);
    }

    private Map<String, String> newHit(String type) {
        Map<String, String> hit = new HashMap<>();
        // Fields every hit shares: protocol version 1, tracking id, client id and the hit type
        // passed in, such as "event", "timing" or "screenview".
        hit.put("v", "1");
        hit.put("tid", trackingId);
        hit.put("cid", clientId);
        hit.put("t", type);
        if (configuration != null) {
            // An empty or null bundle display name falls back to the package name.
            hit.put("an", StringUtils.isEmpty(configuration.getBundleDisplayName()) ? context.getPackageName() : configuration.getBundleDisplayName());
            // the project id of the platform configuration
            hit.put("aid", configuration.getProjectId());
        }
        return hit;
    }

    private void send(Map<String, String> hit) {
        final String body = encode(hit);
        String url = context.getString(R.string.ralsavia_analytics_url);
        // With no tracking id or no endpoint resource, the hit is logged and dropped without being
        // queued or retried.
        if (StringUtils.isEmpty(trackingId) || StringUtils.isEmpty(url)) {
            Logger.debug("AnalyticsTracker - not sent: " + body);
            return;
        }
        Logger.debug("AnalyticsTracker - sending: " + body);
        // A successful response is ignored; a failure is only logged, and the hit is not sent
        // again.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> { },
                error -> Logger.debug("AnalyticsTracker - hit failed: " + error)) {
            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                // Must match the body built by encode, which is a percent-encoded query string
                // rather than JSON.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        requestQueue().add(request);
    }

    /**
     * Synchronized so that sends racing on first use still create only one queue.
     */
    private synchronized RequestQueue requestQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /**
     * Entries with null values, such as a missing project id, are skipped. Keys follow HashMap
     * order, not insertion order, so {"t":"event","ea":"a b"} may encode as "ea=a%20b&t=event".
     */
    private static String encode(Map<String, String> hit) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : hit.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().getEncodedQuery();
    }

    /**
     * The first call stores a random UUID with apply(), which writes asynchronously. Later calls
     * read the stored value back, so the id stays the same until the app's data is cleared.
     */
    private static String loadClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RalsaviaAnalyticsTracker", Context.MODE_PRIVATE);
        String id = prefs.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("clientId", id).apply();
        }
        return id;
    }
}
