/*
 * Compares two images across a movable divider. Whenever the view gets a new non-zero size, both
 * bitmaps are decoded off the main thread and stored in fields. The inner RevealView draws the
 * background over the whole area, then the overlay image clipped to the part left of the divider,
 * then a white line at the divider. Drag and tap gestures set revealFraction from the touch x
 * position and trigger a redraw.
 */
package com.ralsavia.folioreader.view.overlay.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.elements.ImageRevealOverlay;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.reader.view.BitmapLruCache;

/**
 * Image reveal widget: the overlay image covers the background image up to a divider
 * that the reader drags sideways to reveal the background.
 */
public class ImageRevealOverlayView extends OverlayView {

    private final ImageRevealOverlay reveal;
    private final BitmapLoader bitmapLoader;
    private final RevealView revealView;
    /**
     * Written only on the main thread in onPostExecute and read in onDraw; null until loaded, or
     * when its uri is null.
     */
    private Bitmap background;
    private Bitmap foreground;
    /**
     * Divider position as a fraction of the view width, from 0 to 1; it starts in the middle.
     */
    private float revealFraction = 0.5f;

    public ImageRevealOverlayView(Context context, ActionMarker container, boolean contentVisible, float baseScale,
                                  BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager,
                                  ImageRevealOverlay reveal) {
        super(context, reveal, container, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        this.reveal = reveal;
        this.bitmapLoader = new BitmapLoader(bitmapCache);
        this.revealView = new RevealView(context);
        revealView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(revealView);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            new AsyncTask<Void, Void, Bitmap[]>() {
                @Override
                protected Bitmap[] doInBackground(Void... params) {
                    // One background task loads both images at the view's size, background first,
                    // so indexes 0 and 1 match the assignments below.
                    return new Bitmap[]{load(reveal.getBackgroundUri(), width, height), load(reveal.getOverlayUri(), width, height)};
                }

                @Override
                protected void onPostExecute(Bitmap[] bitmaps) {
                    background = bitmaps[0];
                    foreground = bitmaps[1];
                    // Only the drawing child needs a redraw.
                    revealView.invalidate();
                }
            }.execute();
        }
    }

    private Bitmap load(Uri uri, int width, int height) {
        // A missing uri yields null, which onDraw skips.
        return uri == null ? null : bitmapLoader.loadBitmap(uri.toString(), Folio.ContentType.RASTER, width, height, false, false);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses the current touch x rather than the scroll distances, so the divider stays under
        // the finger.
        moveDivider(e2.getX());
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap moves the divider straight to the tapped point.
        moveDivider(e.getX());
        return true;
    }

    private void moveDivider(float x) {
        if (getWidth() > 0) {
            // Clamped to 0..1: in a 400 px view, x = 300 gives 0.75, x = -20 gives 0 and x = 500
            // gives 1. Nothing happens until the view has a width, since dividing by zero would
            // give infinity or NaN.
            revealFraction = Math.max(0f, Math.min(1f, x / getWidth()));
            revealView.invalidate();
        }
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }

    /**
     * A non-static inner class, so onDraw reads the outer view's bitmaps and revealFraction
     * directly.
     */
    private class RevealView extends View {
        /**
         * FILTER_BITMAP_FLAG smooths the bitmaps when they are scaled to the view bounds.
         */
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dividerPaint = new Paint();
        private final Rect bounds = new Rect();

        RevealView(Context context) {
            super(context);
            dividerPaint.setColor(Color.WHITE);
            dividerPaint.setStrokeWidth(3f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rect stretches each whole bitmap to these bounds.
            bounds.set(0, 0, getWidth(), getHeight());
            // Drawing a recycled bitmap throws, so recycled bitmaps are skipped.
            if (background != null && !background.isRecycled()) {
                canvas.drawBitmap(background, null, bounds, bitmapPaint);
            }
            // In a 400 px view with fraction 0.75 the divider sits at x 300; the overlay image
            // covers 0 to 300 and the background shows to its right.
            int divider = (int) (getWidth() * revealFraction);
            if (foreground != null && !foreground.isRecycled()) {
                // save and restore limit the clip to the overlay image, so the divider line drawn
                // afterwards is not cut off.
                canvas.save();
                canvas.clipRect(0, 0, divider, getHeight());
                canvas.drawBitmap(foreground, null, bounds, bitmapPaint);
                canvas.restore();
            }
            // The line is drawn even when neither image has loaded.
            canvas.drawLine(divider, 0, divider, getHeight(), dividerPaint);
        }
    }
}
