package com.ralsavia.reader.model;

import android.net.Uri;

public interface ThemeColorSource {
	
	/**
	 * Told when one of the three colours below changes, with one callback per colour.
	 */
	static interface ReaderListener {
		void onTintColorChanged(int color);
		void onSecondaryBackgroundColorChanged(int color);
		void onBackgroundColorChanged(int color);
	}

	public int getSecondaryBackgroundColor();
	
	public void setSecondaryBackgroundColor(int color);
	
	public int getTintColor();
	
	public void setTintColor(int color);

	/** Return the background colour. */
	public int getBackgroundColor();
	
	/** Set the background colour. */
	public void setBackgroundColor(int color);

	/** Return the height of the ReaderView. */
	public int getHeight();
	
	
	/** Return the width of the ReaderView. */
	public int getWidth();

	/** Return the page index for an uri. */
	public int getPageForUri(Uri uri);
	

	/**
	 * Listeners are added and removed by instance, so the same object must be passed to
	 * removeListener.
	 */
	public void addListener(ReaderListener listener);
	
	public void removeListener(ReaderListener listener);
}
