package com.ralsavia.readers.thumbnails;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.navigation.ReaderView2;

public class PageClickListener implements AdapterView.OnItemClickListener {
	private final ReaderView2 pager;

	public PageClickListener(ReaderView2 pager) {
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
		pager.setPageVisible(position, true);
	}
}
