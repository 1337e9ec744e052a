/*
 * Fills four text views with the text of whichever thumbnail is selected, and blanks them when
 * nothing is selected.
 */
package com.ralsavia.readers.thumbnails;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.util.logging.Logger;

public class ThumbSelectionListener implements AdapterView.OnItemSelectedListener {
	private final IssueContent source;
	private final TextView descriptionView;
	private final TextView titleView;
	private final TextView kickerView;
	private final TextView infoView;

	/**
	 * The authorView argument is stored in kickerView and the kickerView argument in infoView.
	 * onItemSelected writes by field name.
	 */
	public ThumbSelectionListener(IssueContent source, TextView authorView, TextView titleView, TextView kickerView,
			TextView descriptionView) {
		this.source = source;
		this.kickerView = authorView;
		this.descriptionView = descriptionView;
		this.titleView = titleView;
		this.infoView = kickerView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View,
	 * int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String title = "";
		String summary = "";
		String kicker = "";
		String description = "";
		// All four values start as empty strings. If a lookup throws, the values already read are
		// kept, the rest stay blank, and the views are still updated.
		try {
			title = source.getPageText(position);
			kicker = source.getPageName(position);
			// Upper-cases the page name, so "sports" becomes "SPORTS". A null name stays null.
			kicker = kicker != null ? kicker.toUpperCase() : null;
			description = source.getSectionName(position);
			summary = source.getPageSummary(position);
		} catch (Exception e) {
			Logger.warn("unable to populate thumb text: " + e.getMessage());
		}

		// Page name goes to the authorView argument, section name to titleView, page text to the
		// kickerView argument, and summary to descriptionView.
		kickerView.setText(kicker);
		titleView.setText(description);
		infoView.setText(title);
		descriptionView.setText(summary);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Clears all four views so that no text from the last selection is left behind.
		kickerView.setText("");
		titleView.setText("");
		infoView.setText("");
		descriptionView.setText("");
	};
}
