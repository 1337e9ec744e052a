/*
 * Feeds touch events to the framework gesture detector and, on each finger lift, lets the listener
 * decide whether the event was handled.
 */
package com.ralsavia.folioreader.detector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.folioreader.gesture.PageGestureListener;

public class TapGestureDetector extends GestureDetector {

    PageGestureListener listener;

    public TapGestureDetector(
            Context context,
            PageGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs first so the framework callbacks for this event reach the listener before
        // handleTouchUp.
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // On ACTION_UP the framework's result is discarded in favour of the listener's answer.
            handled = listener.handleTouchUp();
        }
        return handled;
    }
}
