/*
 * Adapts the util-package connection opener to the cache package's HttpConnectionFactory
 * interface, so each call opens a new HttpURLConnection for the given URL through one held opener.
 */
package com.ralsavia.reader.util.cache;


import java.io.IOException;
import java.net.HttpURLConnection;

public final class DefaultHttpConnectionFactory implements HttpConnectionFactory {

    private final com.ralsavia.reader.util.HttpConnectionFactory mHttpUrlConnectionUtils = new com.ralsavia.reader.util.HttpConnectionFactory();

    @Override
    public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
        return mHttpUrlConnectionUtils.openConnection(url);
    }

}
