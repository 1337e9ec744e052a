package com.ralsavia.readers.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.navigation.Refreshable;

/**
 * Gesture listener that refreshes its target (for example shows or hides the toolbar) on a single tap.
 */
public class RefreshGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final Refreshable refreshable;

	public RefreshGestureListener(Refreshable refreshable) {
		this.refreshable = refreshable;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		refreshable.refresh();
		return true;
	}
}
