package com.ralsavia.paperlitsp.push;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the OneSignal SDK's REST calls in the test: the request is noted and fails as it would
 * without a network, so no test reaches the OneSignal service.
 */
@Implements(className = "com.onesignal.OneSignalRestClient", isInAndroidSdk = false)
public class ShadowOneSignalRestClient {

    /**
     * Copy-on-write, so the SDK's own threads can add while a test reads the list.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    @Implementation
    protected static HttpURLConnection newHttpURLConnection(String url) throws IOException {
        requests.add(url);
        // An IOException is what the SDK sees without a network, so it takes its offline path.
        throw new IOException("The OneSignal service is out of the tests' reach");
    }
}
