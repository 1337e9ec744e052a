/*
 * Holds what one page load needs: source url, cache flag, size, offset, the issue and page index,
 * the target PageView and an optional origin point. When a PPPage is given, the issue and page
 * index come from it. Requests compare equal by url alone, so two requests for the same url count
 * as the same even with different pages or hosts.
 */
package com.ralsavia.reader.util.pageload;

import android.graphics.PointF;

import com.ralsavia.reader.PageView;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;

class PageRequest {
    private final PageView host;

    protected final String url;
    protected final boolean useCache;
    protected final int size;
    protected int offset;
    protected PPIssue issue;
    protected int pageIndex;
    private final PPPage page;

    private PointF origin;

    PageRequest(final PPPage page, final PageView host, final String url,
                final boolean useCache, final int size, final int offset, final PointF origin) {

        // Chains to the shorter constructor so that issue and index are filled from the page
        // before origin and offset are set.
        this(page, host, url, useCache, size);

        this.origin = origin;
        this.offset = offset;
    }

    PageRequest(final PPPage page, final PageView host, final String url, final boolean useCache,
                final int size) {

        this.page = page;
        this.host = host;
        this.url = url;
        this.useCache = useCache;
        this.size = size;

        // Without a page, issue stays null and pageIndex stays 0 until a subclass sets them.
        if (page != null) {
            setIssue(page.getIssue());
            setPageIndex(page.getPageNumber());
        }
    }

    protected void setIssue(final PPIssue issue) {
        this.issue = issue;
    }

    protected void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean equals(final Object o) {
        final PageRequest pr = (PageRequest) o;

        return pr.url.equals(this.url);
    }

    public PageView getHost() {
        return this.host;
    }

    public PointF getOrigin() {
        return this.origin;
    }
}
