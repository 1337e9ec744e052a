package com.ralsavia.paperlitcore.utils;

import com.microsoft.appcenter.http.HttpClient;
import com.microsoft.appcenter.http.ServiceCall;
import com.microsoft.appcenter.http.ServiceCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the AppCenter SDK's calls in the test: the request body is noted and the call fails as it
 * would without a network, so no test reaches the AppCenter service.
 */
@Implements(className = "com.microsoft.appcenter.http.DefaultHttpClient", isInAndroidSdk = false)
public class ShadowAppCenterHttpClient {

    /**
     * Copy-on-write because the SDK adds from its sending thread while a test streams over the
     * list. Static, so it keeps entries from earlier tests; readers filter by content.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    @Implementation
    protected ServiceCall callAsync(String url, String method, Map<String, String> headers,
                                    HttpClient.CallTemplate callTemplate, ServiceCallback serviceCallback) {
        try {
            requests.add(url + " " + (callTemplate == null ? "" : callTemplate.buildRequestBody()));
        } catch (JSONException e) {
            requests.add(url + " " + e);
        }
        // Every call fails as with no network. The returned call has nothing to cancel.
        serviceCallback.onCallFailed(new IOException("The AppCenter service is out of the tests' reach"));
        return () -> { };
    }
}
