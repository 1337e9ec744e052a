package com.ralsavia.reader.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that skips onLayout calls for 250 ms after the last scroll, detected by
 * recording the time of each onScroll call.
 */
public class PPGallery extends Gallery {

    private long lastScrollTime;

    public PPGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {

        if (Math.abs(SystemClock.uptimeMillis() - this.lastScrollTime) > 250) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        this.lastScrollTime = SystemClock.uptimeMillis();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
