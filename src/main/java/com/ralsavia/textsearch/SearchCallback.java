package com.ralsavia.textsearch;

/**
 * Progress of a text search in a PDF document. Page numbers are zero based, relative to the
 * searched document.
 */
public interface SearchCallback {

    void onResult(SearchResult result, Long searchId, int pageNumber);

    void onPageSearched(Long searchId, int pageNumber);

    void onSearchDone(Long searchId);
}
