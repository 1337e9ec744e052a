package com.ralsavia.reader.pdf.gesture;

import android.view.GestureDetector;

import com.ralsavia.reader.pdf.PPReaderView;

/**
 * Gesture listener that handles no gestures.
 */

public class EmptyGestureListener extends GestureDetector.SimpleOnGestureListener {

	public EmptyGestureListener(PPReaderView aView) {
		super();
	}
}
