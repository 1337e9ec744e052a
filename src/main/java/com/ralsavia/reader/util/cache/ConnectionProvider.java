package com.ralsavia.reader.util.cache;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the http connections of the {@link com.ralsavia.reader.util.HttpClient}.
 */
public interface ConnectionProvider {

    HttpURLConnection getHttpUrlConnection(String url) throws IOException;
}
