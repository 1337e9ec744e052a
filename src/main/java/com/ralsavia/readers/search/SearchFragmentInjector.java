/*
 * Sets a SearchFragment's search controller and analytics tracker by writing its fields directly.
 * This lets the caller choose both objects rather than the fragment building them.
 */
package com.ralsavia.readers.search;

import com.ralsavia.reader.analytics.AnalyticsTracker;

/**
 * Injects dependencies to {@link SearchFragment}.
 *
 */
public final class SearchFragmentInjector {

	public static void setController(SearchFragment searchFragment, SearchController controller) {
		searchFragment.searchController = controller;
	}

	public static void setTracker(SearchFragment searchFragment, AnalyticsTracker tracker) {
		searchFragment.searchTracker = tracker;
	}
}
