package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PageLink;

import java.util.List;

public interface SearchResultsView extends BaseView {

    /**
     * Shows search results to the user
     *
     * @param searchResults the results to show
     */
    void showSearchResults(List<PageLink> searchResults);
}
