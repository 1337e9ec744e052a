/*
 * Contract for a contents panel that is shown or hidden with animation on a host activity,
 * refreshed, and told of issue updates.
 */
package com.ralsavia.readers.model;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

public interface TocView {
	void hideAnimated(FragmentActivity host);

	void showAnimated(FragmentActivity host);

	boolean isShown();

	void refresh();

	boolean isAdded();

	void onIssueUpdated(boolean deleteFullSizeBitmaps, IssueModel issue);
}
