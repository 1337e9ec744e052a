/*
 * Declares read-only accessors over one issue's content: title, cover, model, page counts and
 * sections, plus per-page lookups of URIs, names, text and data keyed by an int page index, and a
 * mapping from a position to a page index.
 */
package com.ralsavia.reader.navigation;

import android.net.Uri;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;

import java.util.List;

public interface IssueContent {

    CharSequence getTitle();

    String getCoverUrl();

    IssueModel getIssueModel();

    int getPageCount();

    int getVisiblePageCount();

    Uri getCoverUri();

    Uri getThumbnailUri(int pageIndex);

    String getSectionName(int pageIndex);

    String getPublicationId();

    Object getPageObject(int pageIndex);

    Uri getPageUri(int pageIndex);

    Uri getPageImageUri(int pageIndex);

    Object getPageData(int pageIndex);

    String getPageName(int pageIndex);

    String getPageDescription(int pageIndex);

    String getPageTag(int pageIndex);

    String getPageText(int pageIndex);

    String getPageSummary(int pageIndex);

    int getPageIndexAt(int position);

    List<PPSection> getSections();
}
