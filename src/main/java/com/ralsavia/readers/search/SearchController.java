/*
 * Contract for running a text search within one issue and for attaching to and detaching from a
 * SearchFragment.
 */
package com.ralsavia.readers.search;

public interface SearchController {

    void search(int issueId, String query);

    void attachTo(SearchFragment searchFragment);

    void onDetach();
}
