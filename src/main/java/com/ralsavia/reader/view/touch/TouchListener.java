package com.ralsavia.reader.view.touch;

import android.view.MotionEvent;

/**
 * Handles the touches of the reader view in one gesture mode (one finger, two fingers,
 * pinch).
 */
public interface TouchListener {

    void handleTouchEvent(MotionEvent event);
}
