/*
 * Adds to ConnectionProvider a method that opens an HttpURLConnection for a URL string and may
 * throw IOException.
 */
package com.ralsavia.reader.util.cache;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpConnectionFactory extends ConnectionProvider {

    public HttpURLConnection getHttpUrlConnection(String url) throws IOException;

}
