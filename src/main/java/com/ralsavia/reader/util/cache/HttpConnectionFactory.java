package com.ralsavia.reader.util.cache;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpConnectionFactory {

    public HttpURLConnection getHttpUrlConnection(String url) throws IOException;

}
