/*
 * Performs blocking HTTP GET, POST, PUT and DELETE requests and reports whether a network is
 * available. Every public request helper funnels into request, which records the call in the
 * shared RequestTimestamps and obtains the real HttpURLConnection from a ConnectionProvider. It
 * then writes any body after connecting and passes the status code to readResponse. readResponse
 * turns a 200 into a UTF-8 payload and a 400 into ContentHttpException; any other status gives a
 * CodedLabel without payload. The String variants return the CodedLabel's label, or null when no
 * connection was obtained.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsavia.reader.exception.ContentHttpException;
import com.ralsavia.reader.util.cache.ConnectionProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpClient {

    public static final Companion Companion = new HttpClient.Companion(null);

    /**
     * Static, so a single instance is shared by every HttpClient.
     */
    private static final RequestTimestamps requestTimestamps = new RequestTimestamps();

    public final String getString(String url) throws IOException {
        // Always uses DefaultConnectionProvider.INSTANCE; callers who need another provider use
        // getStringWith.
        return this.getStringWith(url, DefaultConnectionProvider.INSTANCE);
    }

    public final String getStringWith(String url, ConnectionProvider provider) throws IOException {
        CodedLabel response = this.getResponse(url, provider);
        return response != null ? response.label : null;
    }

    public final CodedLabel getResponse(String url, ConnectionProvider provider) throws IOException {
        return this.request("GET", url, null, provider);
    }

    public final String postString(String url, String params, ConnectionProvider provider) throws IOException {
        CodedLabel response = this.postResponse(url, params, provider);
        return response != null ? response.label : null;
    }

    public final CodedLabel postResponse(String url, String params, ConnectionProvider provider) throws IOException {
        return this.request("POST", url, params, provider);
    }

    public final String putString(String url, String params, ConnectionProvider provider) throws IOException {
        CodedLabel response = this.putResponse(url, params, provider);
        return response != null ? response.label : null;
    }

    private final CodedLabel putResponse(String url, String string, ConnectionProvider httpConnectionFactory) throws IOException {
        return this.request("PUT", url, string, httpConnectionFactory);
    }

    public final String deleteString(String url, String params, ConnectionProvider provider) throws IOException {
        // params are sent as a request body here too, because request writes any non-null params
        // whatever the method.
        CodedLabel response = this.request("DELETE", url, params, provider);
        return response != null ? response.label : null;
    }

    private final CodedLabel request(String method, String url, String params, ConnectionProvider provider) throws IOException, ContentHttpException {
        requestTimestamps.recordTimestamp(url, params);
        // This connection is used only to check that the URL maps to an HttpURLConnection; a
        // non-HTTP URL fails here with IOException before the provider is consulted.
        URLConnection urlConnection = (new URL(url)).openConnection();
        HttpURLConnection connection;
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("Error. Not an HTTP connection for url " + url);
        } else {
            HttpURLConnection httpURLConnection;
            // A null provider, or a provider that returns null, makes request return null instead
            // of throwing.
            if (provider != null) {
                httpURLConnection = provider.getHttpUrlConnection(url);
            } else {
                httpURLConnection = null;
            }

            connection = httpURLConnection;
            if (connection != null) {
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod(method);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                // GET never carries a body, because getResponse always passes null params.
                if (!Intrinsics.areEqual((Object) method, (Object) "GET")) {
                    connection.setDoOutput(true);
                }

                connection.connect();
                // The body is written after connect, as given, using the platform default charset,
                // so params must already be encoded by the caller.
                if (params != null) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(params);
                    writer.flush();
                }

                // getResponseCode completes the exchange and supplies the status that readResponse
                // uses to pick the outcome.
                return this.readResponse(connection.getResponseCode(), connection);
            } else {
                return null;
            }
        }
    }

    private final CodedLabel readResponse(int responseCode, HttpURLConnection connection) throws IOException, ContentHttpException {
        String payload = null;
        // Statuses other than 200 and 400, such as 404 or 500, fall through and produce a
        // CodedLabel with a null payload.
        switch (responseCode) {
            case 200:
                try {
                    payload = RalsaviaUtilities.readStreamAsString((new HttpConnectionFactory()).openStream(connection), "UTF-8");
                } catch (Exception e) {
                    // Any failure while reading the body, not only IOException, is rethrown as an
                    // IOException carrying the URL, the status and the cause's message.
                    throw new IOException("Error opening " + connection.getURL() + ", \n response code: " + responseCode + ". Error message:" + e.getMessage());
                }
                break;
            case 400:
                throw new ContentHttpException(connection.getURL().toString());
        }

        return new CodedLabel(responseCode, payload);
    }

    public final boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A network that is still connecting counts as available; a null context, a null
                // manager or no active network each give false.
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    available = true;
                }
            }
        }

        return available;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
