/*
 * Sends the reader to the page whose index equals the tapped item's position, using the navigator
 * given at construction, so item 5 opens page 5.
 */
package com.ralsavia.readers.thumbnails;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.navigation.ReaderNavigator;

public class PageClickListener implements AdapterView.OnItemClickListener {
	private final ReaderNavigator pager;

	public PageClickListener(ReaderNavigator pager) {
		this.pager = pager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
	 * int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pager.goToPage(position, true);
	}
}
