package com.ralsavia.readers.ui;

public interface ReaderListener {
	void goToPage(int pageNumb, boolean relative);

	void addResultListener(GestureTouchListener listener);

	void onReadIssue();

	void onCancelReading();
}
