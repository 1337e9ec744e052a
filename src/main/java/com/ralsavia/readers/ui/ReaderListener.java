/*
 * Callbacks for page navigation, installing a gesture touch listener, and reading events.
 */
package com.ralsavia.readers.ui;

public interface ReaderListener {
	void goToPage(int pageNumb, boolean relative);

	void setTouchListener(GestureTouchListener listener);

	void onReadIssue();

	void onCancelReading();
}
