/*
 * Forwards touch events to a gesture detector that drives a RefreshGestureListener, but only when
 * a Refreshable was supplied. Without one, every touch is reported as unhandled.
 */
package com.ralsavia.readers.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.reader.navigation.Refreshable;

public class GestureTouchListener implements View.OnTouchListener {

	/**
	 * Stays null when no Refreshable is given, which turns onTouch into a constant false.
	 */
	private GestureDetectorCompat gestureDetector = null;

	public GestureTouchListener(Context ctx, Refreshable refresh) {
		if (refresh != null) {
			gestureDetector = new GestureDetectorCompat(ctx,
					new RefreshGestureListener(refresh));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}
}
