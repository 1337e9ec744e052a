/*
 * Fetches an API URL and parses the reply envelope into a result template, by one of two paths
 * chosen by cacheEnabled. When the flag is true, the request goes through ResourceCache, first
 * with the cache ignored. On IOException it retries with the cache allowed and an unlimited max
 * age. When the flag is false, the URL is fetched directly with HttpClient. Either path throws
 * ApiException with NO_RESPONSE_ERROR when it gets no file or an empty string.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.cache.DownloadRequest;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;
import java.io.IOException;

class CachedApiRequest implements ApiRequest {

    private String url;
    private ResourceCache cache;
    private final JsonDataObject resultTemplate;
    private final boolean cacheEnabled;
    private HttpConnectionFactory request;
    private boolean offlineMode;

    /**
     * Defaults offlineMode to false, so the cached path sets a max age of 60 * 60 rather than 0.
     */
    public CachedApiRequest(JsonDataObject resultTemplate, String url, ResourceCache cache, boolean cacheEnabled, HttpConnectionFactory request) {
        this(resultTemplate, url, cache, cacheEnabled, request, false);
    }

    public CachedApiRequest(JsonDataObject resultTemplate, String url, ResourceCache cache, boolean cacheEnabled, HttpConnectionFactory request, boolean offlineMode) {
        this.resultTemplate = resultTemplate;
        this.url = url;
        this.cache = cache;
        this.cacheEnabled = cacheEnabled;
        this.request = request;
        this.offlineMode = offlineMode;
    }

    @Override
    public JsonDataObject execute() throws ApiException, IOException {
        return fetch(resultTemplate, url, cacheEnabled);
    }

    @Override
    public void normalizeUrl() {
        // Rewrites the stored URL in place, and later execute calls use the rewritten value.
        url = ParamsReplacer.replace(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    private JsonDataObject fetch(JsonDataObject result, String url, boolean useCache)
            throws IOException, ApiException
    {
        // true goes through the ResourceCache download and false through a direct HttpClient call,
        // whatever the method names suggest.
        if (useCache) {
            return fetchRemote(result, url);
        } else {
            return fetchLocal(result, url);
        }
    }

    private JsonDataObject fetchRemote(JsonDataObject result, String url)
            throws IOException, ApiException
    {
        DownloadRequest request = new DownloadRequest(url, this.request);
        // Offline mode gives max age 0, otherwise 60 * 60. This first attempt also ignores the
        // cache.
        request.setMaxAge(offlineMode ? 0 : (60 * 60));
        request.setIgnoreCache(true);

        File resultFile;
        try {
            resultFile = cache.loadFile(request);
        } catch (IOException e) {
            Logger.debug("Exception trying to executing a network call to api url: "
                    + url + " - Returning cached content");
            // Fallback re-reads with the cache allowed and max age Integer.MAX_VALUE. A second
            // IOException propagates to the caller.
            request.setIgnoreCache(false);
            request.setMaxAge(Integer.MAX_VALUE);
            resultFile = cache.loadFile(request);
        }
        // A null or nonexistent file means neither attempt produced data.
        if (resultFile == null || !resultFile.exists()) {
            throw new ApiException("The server returned no response", ApiResponse.NO_RESPONSE_ERROR);
        }

        return ApiResponse.parseFile(result, resultFile);
    }

    private JsonDataObject fetchLocal(JsonDataObject result, String url)
            throws IOException, ApiException
    {
        // Reads the url field rather than the parameter; execute passes that same field, so the
        // two agree.
        String httpResult = new HttpClient().getStringWith(this.url, request);
        // Empty replies are rejected before parsing, mirroring the missing-file check on the
        // cached path.
        if (StringUtils.isEmpty(httpResult)) {
            throw new ApiException("The server returned no response", ApiResponse.NO_RESPONSE_ERROR);
        }

        return ApiResponse.parse(result, httpResult);
    }
}
