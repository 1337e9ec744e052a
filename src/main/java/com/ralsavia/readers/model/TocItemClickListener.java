/*
 * Turns a tap on a table-of-contents row into a page jump: the shared IssueContent maps the row
 * position to a page index, and the navigator receives that index.
 */
package com.ralsavia.readers.model;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.readers.BaseReaderActivity;

public class TocItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseReaderActivity activity;
	private final ReaderNavigator pager;
	private final IssueContent tocSource;
	private final TocAdapter adapter;

	public TocItemClickListener(BaseReaderActivity activity, ReaderNavigator pager, IssueContent tocSource,
			TocAdapter adapter) {
		this.activity = activity;
		this.pager = pager;
		this.tocSource = tocSource;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		int index = tocSource.getPageIndexAt(position);
		// Navigates through the activity's current navigator rather than the stored pager, passing
		// true as the second argument.
		activity.getReaderNavigator().goToPage(index, true);
	}
}
