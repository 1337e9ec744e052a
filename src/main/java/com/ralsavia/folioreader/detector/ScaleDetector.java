/*
 * Wraps the framework scale detector, forwarding scale callbacks to a PageGestureListener and
 * narrowing when a gesture counts as in progress.
 */
package com.ralsavia.folioreader.detector;

import android.content.Context;
import android.view.ScaleGestureDetector;

import com.ralsavia.folioreader.gesture.PageGestureListener;

public class ScaleDetector extends ScaleGestureDetector {

    private final PageGestureListener listener;

    public ScaleDetector(
            Context context,
            PageGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    /**
     * True only while the framework sees a scale gesture and the listener is also animating.
     */
    @Override
    public boolean isInProgress() {
        return super.isInProgress() && listener.isAnimating();
    }
}
