package com.ralsavia.reader.model;

import android.net.Uri;

public interface ThemeColorSource {
	
	static interface ReaderListener {
		void onPageCountChanged(int pageCount);
		void onZoomChanged(int zoom);
		void onPageSelected(int page);
	}

	public int getPageCount();
	
	public void setPageCount(int count);
	
	public int getZoom();
	
	public void setZoom(int newValue);

	/** Return the current page. */
	public int getCurrentPage();
	
	/** Set the current page. */
	public void setCurrentPage(int page);

	/** Return the height of the ReaderView. */
	public int getHeight();
	
	
	/** Return the width of the ReaderView. */
	public int getWidth();

	/** Return the page index for an uri. */
	public int getPageForUri(Uri uri);
	

	public void addListener(ReaderListener listener);
	
	public void removeListener(ReaderListener listener);
}
