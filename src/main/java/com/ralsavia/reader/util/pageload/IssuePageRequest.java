/*
 * Page request for an issue page with no PageView or PPPage. It always uses the cache and carries
 * its own CacheCallback for the loaded data.
 */
package com.ralsavia.reader.util.pageload;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheCallback;

class IssuePageRequest extends PageRequest {
    private final CacheCallback loader;

    IssuePageRequest(final String url, final int size, final int offset,
                     final CacheCallback loader, final PPIssue issue, final int pageIndex) {

        // A null page leaves issue and page index unset in the base constructor, so they are
        // assigned here instead.
        super(null, null, url, true, size);

        this.loader = loader;

        this.offset = offset;
        setIssue(issue);
        setPageIndex(pageIndex);
    }

    public CacheCallback getLoader() {
        return this.loader;
    }
}
