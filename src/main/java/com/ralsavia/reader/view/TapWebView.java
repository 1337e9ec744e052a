package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A web view that tells a {@link TapListener} when it is tapped; the page still gets every
 * touch (pan and zoom). With double tap disabled, double taps are not reported.
 */
public class TapWebView extends PPWebView {

    private TapListener tapListener;
    private boolean doubleTapEnabled = true;

    private final GestureDetector detector;

    public TapWebView(Context context) {
        this(context, null);
    }

    public TapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once no second tap follows, so a double tap never also arrives
                // here as a single tap.
                return notifyTap();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With double tap disabled, returning false leaves the double tap unreported.
                return doubleTapEnabled && notifyTap();
            }
        });
    }

    /**
     * Returns true only when a listener was told.
     */
    private boolean notifyTap() {
        if (tapListener != null) {
            tapListener.onTap();
            return true;
        }
        return false;
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches and its result is ignored, so the web view still gets every
        // touch for panning and zooming.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
