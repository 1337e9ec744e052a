/*
 * Immutable holder pairing a URL to download with a key, the PPIssue it belongs to and the
 * CacheCallback listener to notify; all four are set once in the constructor and only read back
 * through getters.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Request for a URL to download
 */

class PageDownloadRequest {

    private final String url;
    private final String key;
    private final CacheCallback listener;

    private final PPIssue issue;

    /**
     * The argument order is url, key, issue, listener, which differs from the field order; null
     * arguments are stored as given.
     */
    PageDownloadRequest(String url, String key, PPIssue issue, CacheCallback listener) {
        super();
        this.url = url;
        this.key = key;
        this.listener = listener;
        this.issue = issue;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public PPIssue getIssue() {
        return issue;
    }

    public CacheCallback getListener() {
        return listener;
    }
}
