/*
 * Lends the cache layer HTTP connections through the shared INSTANCE; each call opens a connection
 * carrying the Ralsavia headers and 60-second timeouts, and any failure arrives as an IOException.
 */
package com.ralsavia.reader.util;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.ralsavia.reader.util.cache.ConnectionProvider;

/**
 * Default ConnectionProvider implementation, delegates to HttpConnectionFactory
 */
/*package*/
final class DefaultConnectionProvider implements ConnectionProvider {

    @Override
    public final HttpURLConnection getHttpUrlConnection(String url) throws IOException {
        // The factory has no fields, so a fresh one per call shares nothing.
        HttpConnectionFactory factory = new HttpConnectionFactory();
        return factory.openConnection(url);
    }

    public static final DefaultConnectionProvider INSTANCE = new DefaultConnectionProvider();
}
