package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.util.HttpUrlConnectionUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class DefaultHttpConnectionFactory implements HttpConnectionFactory {

    private final HttpUrlConnectionUtils mHttpUrlConnectionUtils = new HttpUrlConnectionUtils();

    @Override
    public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
        final HttpURLConnection connection = mHttpUrlConnectionUtils.getNewConnection(url);
        return connection;
    }

}
