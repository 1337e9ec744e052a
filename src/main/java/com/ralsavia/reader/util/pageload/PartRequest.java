/*
 * Pairs a URL with the cache callback to notify. startDownload reports the URL straight to that
 * callback's onSuccess, and equality compares only the URL.
 */
package com.ralsavia.reader.util.pageload;

import com.ralsavia.reader.util.cache.CacheCallback;

class PartRequest {
    private final String url; 
    private final CacheCallback source;
    
    PartRequest(String url, CacheCallback source) {
        this.url = url;
        this.source = source;
    }
    public String getUrl() {
        return url;
    }
    public CacheCallback getSource() {
        return source;
    }
    public void startDownload() {
        source.onSuccess(url);
    }
    @Override
    public boolean equals(Object obj) {
    	return ((PartRequest) obj).url.equals(this.url);
    }
}
