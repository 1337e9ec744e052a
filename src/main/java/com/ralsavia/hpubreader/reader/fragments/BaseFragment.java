/*
 * Base for fragments that show pages. goToPage records each visited page in a history list, then
 * calls the subclass's moveToPage. goBack drops the latest entry and shows the one before it. The
 * host activity is bound as ContentFragmentListener in onAttach.
 */
package com.ralsavia.hpubreader.reader.fragments;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public abstract class BaseFragment extends ReaderFragment {

	public static final String TAG = "d";

	protected ContentFragmentListener listener;
	private final ArrayList<Integer> pageHistory = new ArrayList<Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ContentFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	public abstract void moveToPage(int page);

	public abstract boolean isLoaded();

	public void goToPage(int page) {
		Log.d(TAG, "goToPage: " + page);
		addToHistory(page) ;
		moveToPage(page);
	}

	/**
	 * Consecutive repeats are skipped, so going to page 3 twice in a row stores it once.
	 */
	public void addToHistory(int page) {
		int size = this.pageHistory.size() ;
		if (size == 0 || this.pageHistory.get(size - 1) != page)
			this.pageHistory.add(page) ;
	}

	public boolean canGoBack() {
		return listener.isPagesReady();
	}
	
	public void goBack() {
		int size = this.pageHistory.size() ;
		// The first entry is always kept: with history [2, 5], the 5 is removed and page 2 is
		// shown without being re-added.
		if (size > 1) {
			this.pageHistory.remove(size -1) ;
			moveToPage(this.pageHistory.get(size - 2)) ;
		}
	}
	
	public interface ContentFragmentListener {
		void onPageLoaded(int page, String crc);
		boolean isPagesReady();
	}

}
