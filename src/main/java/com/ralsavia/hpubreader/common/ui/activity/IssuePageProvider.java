/*
 * Exposes the issue currently held by a ReaderActivity through the page-oriented IssueContent
 * interface. Every issue-based method reads activity.getIssue() on each call instead of caching
 * it, so results follow the activity once its download finishes. Before that, they fall back to
 * empty strings, zero counts or null. Several per-page queries ignore the index and return
 * issue-level values or nothing. Only getPageUri uses the BookJson, mapping a page to its content
 * file's thumbnail under the issue's cached files.
 */
package com.ralsavia.hpubreader.common.ui.activity;

import android.net.Uri;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.PageUtils;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.util.List;

/**
 * Adapts the reader's {@link PPIssue} as an {@link IssueContent} in order to interact with
 * common elements from publications, since the type model is not specific for Html-pubs.
 */
public class IssuePageProvider implements IssueContent {

    private final ReaderActivity activity;
    private final BookJson bookJson;

    public IssuePageProvider(ReaderActivity activity, BookJson bookJson) {
        this.activity = activity;
        this.bookJson = bookJson;
    }

    @Override
    public String getPageText(int i) {
        // The same issue name is returned for any index.
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getName() : "";
    }

    @Override
    public String getPageSummary(int i) {
        return "";
    }

    @Override
    public String getPageName(int i) {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPublicationId() : "";
    }

    @Override
    public Uri getThumbnailUri(int i) {
        return null;
    }

    @Override
    public Uri getPageImageUri(int i) {
        return null;
    }

    @Override
    public String getPageDescription(int i) {
        return null;
    }

    @Override
    public String getSectionName(int pageIndex) {
        if (activity == null)
            return "";

        // The index is shown as given, with no offset: pageIndex 3 yields the localized page label
        // followed by " 3".
        return activity.getString(R.string.sp_page) + " " + (pageIndex);
    }

    @Override
    public int getPageCount() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPageCount() : 0;
    }

    @Override
    public Object getPageObject(int i) {
        PPIssue issue = activity.getIssue();

        if (issue == null)
            return null;

        // For a featured issue, an index beyond the page-index list size is clamped to that size.
        // For example, with 5 page indexes, i = 8 fetches page 5, while any i up to 5 passes
        // through unchanged.
        int actualIndex = issue.isFeatured() && (i > issue.getPageIndexes().size()) ?
                issue.getPageIndexes().size() : i;
        return issue.getPage(actualIndex);
    }

    @Override
    public Uri getPageUri(int i) {
        PPIssue issue = activity.getIssue();

        if (issue == null)
            return null;

        String filesPath = ResourceCache.getInstance().getIssueFilesPath(issue);
        // Treats i as one-based, so page 1 reads contents entry 0. An i of 0, or one above the
        // contents size, makes the list lookup throw IndexOutOfBoundsException.
        String pageContentName = bookJson.getContents().get(i - 1);
        String thumbPath = PageUtils.thumbnailPath(filesPath, pageContentName);
        // Uri.parse receives a bare absolute path, so the resulting Uri carries no file scheme.
        return Uri.parse(new File(thumbPath).getAbsolutePath());
    }

    @Override
    public int getVisiblePageCount() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPageCount() : 0;
    }

    @Override
    public int getPageIndexAt(int i) {
        // Display positions map one-to-one to page indexes.
        return i;
    }

    @Override
    public Object getPageData(int i) {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPage(i) : null;
    }

    @Override
    public String getTitle() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getGalleryId() : null;
    }

    @Override
    public Uri getCoverUri() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getGalleryUri() : null;
    }

    @Override
    public String getPublicationId() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPublicationId() : null;
    }

    @Override
    public List<PPSection> getSections() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getSections() : null;
    }

    @Override
    public String getCoverUrl() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getCoverUrl() : null;
    }

    @Override
    public String getPageTag(int i) {
        return null;
    }

    @Override
    public IssueModel getIssueModel() {
        return activity.getIssueModel();
    }
}
