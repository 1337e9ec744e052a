package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import androidx.lifecycle.ViewModel;

import com.ralsavia.paperlitsp.model.SearchIssueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ViewModel} class for holding the search results and the current position.
 */
public class SearchResultsViewModel extends ViewModel {
    private List<SearchIssueModel> results = new ArrayList<>();
    private int position = 0;

    /**
     * Sets the search issues to show.
     *
     * @param results the results to show
     */
    public void setResults(List<SearchIssueModel> results) {
        this.results = results;
    }

    /**
     * Gets the search issues to show.
     *
     * @return the search results to show
     */
    public List<SearchIssueModel> getResults() {
        return results;
    }

    /**
     * Gets the currently displayed search results position.
     *
     * @return the position of the search results to show
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the currently displayed search result.
     *
     * @param position the position of the search result currently visible
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
