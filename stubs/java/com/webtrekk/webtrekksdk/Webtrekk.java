// Stand-in for the Webtrekk SDK (com.webtrekk.webtrekksdk.Webtrekk), which is not available: keeps the tracking requests
// (page name, custom parameters and the request's own parameters) in memory and logs them; nothing is sent.
package com.webtrekk.webtrekksdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Webtrekk {

    private static final String TAG = "Webtrekk";
    private static final int MAX_REQUESTS = 100;
    private static final Webtrekk INSTANCE = new Webtrekk();

    private final Map<String, String> customParameter = new HashMap<String, String>();
    private final List<Map<String, String>> trackedRequests = new ArrayList<Map<String, String>>();
    private Application application;
    private String customPageName;

    private Webtrekk() {
    }

    public static Webtrekk getInstance() {
        return INSTANCE;
    }

    public synchronized void initWebtrekk(Application application) {
        this.application = application;
    }

    /** Parameters added to every following request. */
    public Map<String, String> getCustomParameter() {
        return customParameter;
    }

    public synchronized void setCustomPageName(String pageName) {
        this.customPageName = pageName;
    }

    /** Tracks a page view of the current page name. */
    public void track() {
        track(new TrackingParameter());
    }

    public synchronized void track(TrackingParameter parameter) {
        if (application == null) {
            Log.w(TAG, "track called before initWebtrekk, request dropped");
            return;
        }
        Map<String, String> request = new LinkedHashMap<String, String>();
        if (customPageName != null) {
            request.put("pageName", customPageName);
        }
        for (Map.Entry<String, String> entry : customParameter.entrySet()) {
            if (entry.getValue() != null) {
                request.put("cp." + entry.getKey(), entry.getValue());
            }
        }
        request.putAll(parameter.toMap());
        trackedRequests.add(request);
        if (trackedRequests.size() > MAX_REQUESTS) {
            trackedRequests.remove(0);
        }
        Log.d(TAG, "request " + request);
    }

    /** The last tracking requests, oldest first. */
    public synchronized List<Map<String, String>> getTrackedRequests() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(trackedRequests));
    }
}
