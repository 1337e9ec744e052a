/*
 * Parses a downloaded issue feed file into an issue, reports it to the delegate, then starts
 * whichever follow-up download the issue needs. There are three follow-ups: the HTML archive for
 * issues that have one, the folio root for locked issues, or the metadata URL for all others.
 * Errors on any path, including an empty URL, end in the delegate's onError.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.IssueDownloader;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Callback for receiving the issue feed file.
 */
class IssueFileListener extends CacheCallback {

    private final IssueFeedParser issueReader;
    private final CacheCallback delegate;

    public IssueFileListener(CacheCallback delegate, IssueFeedParser issueReader) {
        this.delegate = delegate;
        this.issueReader = issueReader;
    }

    @Override
    public void onFile(String url, File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            issueReader.parseFeed(inputStream, 0);
            PPIssue issue = issueReader.getIssue();
            // The delegate receives the issue before any follow-up download starts, so it still
            // gets the issue if the next step fails.
            delegate.onIssueComplete(issue);

            // The archive check comes first, so a locked issue that also has an HTML archive is
            // fetched as HTML.
            if (issue.hasHtmlArchive()) {
                String archiveUrl = issue.getHtmlArchiveUrl();
                if (!StringUtils.isEmpty(archiveUrl)) {
                    IssueDownloader.downloadIssue(archiveUrl, new HtmlIssueCacheCallback(delegate, issue), issue);
                } else {
                    // Empty URLs are thrown rather than skipped so the catch below reports them
                    // through onError.
                    throw new Exception("Void htmlArchiveUrl");
                }
            } else if (issue.isLocked()) {
                String folioRootUrl = ((PPIssueFolio) issue).getFolioId();
                if (!StringUtils.isEmpty(folioRootUrl)) {
                    ResourceCache.getInstance().queueUrlDownload(folioRootUrl, new FolioDownloadCallback(delegate, (PPIssueFolio) issue));
                } else {
                    throw new Exception("Void folioRootUrl");
                }
            } else {
                String metadataUrl = issue.getMetadataUrl();
                if (!StringUtils.isEmpty(metadataUrl)) {
                    // The same parser is passed on, so the metadata file is parsed by the instance
                    // that read this feed.
                    ResourceCache.getInstance().queueUrlDownload(metadataUrl, new IssueFileCallback(delegate, issueReader));
                } else {
                    throw new Exception("Void metadataUrl");
                }
            }
        } catch (Exception e) {
            if (delegate != null) {
                delegate.onError(e);
            }
        }
    }

    @Override
    public void onFailure(String url, Exception e) {
        // A failed feed download goes straight to the delegate and is dropped when there is none.
        if (delegate != null) {
            delegate.onError(e);
        }
    }
}
