/*
 * Builds a tap detector and a scale detector for a page from one listener and hands them out, so
 * both report into the same PageGestureListener.
 */
package com.ralsavia.folioreader.detector;

import android.content.Context;

import com.ralsavia.folioreader.gesture.PageGestureListener;

public class GestureDetectors {

    // Detectors
    private TapGestureDetector tapDetector = null;
    private ScaleDetector scaleDetector = null;


    public GestureDetectors(
            Context context,
            PageGestureListener listener) {
        // Both framework super constructors receive this listener, so it has to implement the
        // callbacks of both detector types.
        this.tapDetector = new TapGestureDetector(context, listener);
        this.scaleDetector = new ScaleDetector(context, listener);
    }

    public TapGestureDetector getTapDetector() {
        return tapDetector;
    }

    public ScaleDetector getScaleDetector() {
        return scaleDetector;
    }


}
