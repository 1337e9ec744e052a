/*
 * Shows a slideshow overlay as an ImageSwitcher with a set of tappable image tiles above it, all
 * sized from the data's layout for the chosen orientation. A confirmed tap on a tile selects that
 * tile's slide in the data. onUriResult, the callback this view registers with the data, loads the
 * resulting bitmap off the main thread and fades it into the switcher. On attach the view
 * registers with the data and, when a default slide applies, reselects it after 300 ms. On detach
 * it unregisters and recycles the bitmap it showed.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.UriCallback;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.overlay.SlideShowOverlayData;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.PageImageView;
import com.ralsavia.folioreader.view.ZoomableView;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.readers.ImageSwitcherFactory;

public class SlideshowOverlayView extends OverlayView implements UriCallback {

    private final SlideShowOverlayData slideshowData;
    private final FrameLayout tileContainer;
    private final ImageSwitcher imageSwitcher;
    /**
     * Field initializers run after the OverlayView constructor returns, so bitmapCache is already
     * set when this loader is built.
     */
    private final BitmapLoader bitmapLoader = new BitmapLoader(bitmapCache);
    /**
     * The bitmap currently shown. It is written by the background load and recycled on detach.
     */
    private Bitmap currentBitmap;

    /**
     * Feeds one tile's touches to that tile's own gesture detector; the detector's result decides
     * whether the tile consumes the event.
     */
    private class TouchForwarder implements View.OnTouchListener {
        private final GestureDetectorCompat gestureDetector;

        public TouchForwarder(GestureDetectorCompat gestureDetector) {
            this.gestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    public SlideshowOverlayView(Context context, ActionMarker container,
                                boolean contentVisible, float baseScale,
                                BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager, SlideShowOverlayData slideshowData) {
        super(context, slideshowData, container, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        tileContainer = new FrameLayout(getContext());
        imageSwitcher = new ImageSwitcher(getContext());
        this.slideshowData = slideshowData;
        // Layout for the current orientation. Without one, the tile container stays empty with no
        // layout params, and only the debug colour is set.
        SlideShowOverlayData.Layout layout = slideshowData.getLayout(contentVisible);
        if (layout != null) {
            // Authored coordinates are multiplied by baseScale and truncated: width 400 at scale
            // 1.5 gives 600 px, and left 33 gives 49 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (layout.getWidth() * baseScale),
                (int) (layout.getHeight() * baseScale));
            lp.leftMargin = (int) (layout.getLeft() * baseScale);
            lp.topMargin = (int) (layout.getTop() * baseScale);
            tileContainer.setLayoutParams(lp);

            imageSwitcher.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

            imageSwitcher.setFactory(new ImageSwitcherFactory(context));
            Animation animIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            Animation animOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            // The cross-fade delay is in seconds, so 0.5 gives 500 ms for both the fade in and the
            // fade out. When cross-fading is off, both run for 0 ms and images switch immediately.
            long duration = slideshowData.isCrossFadeImages() ? (long) (slideshowData.getCrossFadeImagesDelay() * 1000d) : 0l;
            animIn.setDuration(duration);
            animIn.setStartOffset(0);
            animOut.setDuration(duration);
            imageSwitcher.setInAnimation(animIn);
            imageSwitcher.setOutAnimation(animOut);
            tileContainer.addView(imageSwitcher);

            // Tiles are added after the switcher, so they draw above it and receive touches first.
            for (int i = 0; i < layout.getButtonCount(); ++i) {
                addTile(baseScale, layout, i);
            }
        }
        if (PPApplication.initialized) {
            // This runs after the base constructor, so it replaces the tint chosen there;
            // showDebugInfo later uses this green tint.
            debugColor = Color.argb(90, 20, 250, 50);
        }
    }

    /**
     * Builds tile i from the layout's button slide and button bounds, scales it the same way as
     * the container, and binds a tap listener to index i.
     */
    private void addTile(float baseScale, SlideShowOverlayData.Layout layout, int i) {
        OverlayAsset asset = layout.getButtonSlide(i);
        ZoomableView slideView = new PageImageView(getContext(), null, asset, baseScale, bitmapCache);
        Rect tileBounds = layout.getButtonBounds(i);
        FrameLayout.LayoutParams slideLp = new FrameLayout.LayoutParams(
                (int) (tileBounds.width() * baseScale),
                (int) (tileBounds.height() * baseScale));
        slideLp.leftMargin = (int) (tileBounds.left * baseScale);
        slideLp.topMargin = (int) (tileBounds.top * baseScale);
        slideView.setLayoutParams(slideLp);

        SlideshowTapListener tapListener = new SlideshowTapListener(i);
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), tapListener);
        slideView.setOnTouchListener(new TouchForwarder(gestureDetector));
        // Removes any click listener on the tile; taps reach the slideshow only through the
        // gesture detector.
        slideView.setOnClickListener(null);

        if (PPApplication.initialized) {
            slideView.setBackgroundColor(debugColor + 100);
        }
        tileContainer.addView((View) slideView);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for slide results and schedules the default selection before adding the tiles.
        // It then calls super, whose showDebugInfo adds its label after the tile container, so the
        // label sits on top.
        slideshowData.addListener(this);
        onCompletion();
        addView(tileContainer);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the tiles and unregisters first. The switcher's ImageViews are cleared before
        // the bitmap is recycled, so none of them still holds the recycled bitmap.
        removeView(tileContainer);
        slideshowData.removeListener(this);
        if (currentBitmap != null) {
            for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
                ((ImageView) imageSwitcher.getChildAt(i)).setImageDrawable(null);
            }
            currentBitmap.recycle();
            currentBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Private to this class and unrelated to OverlayView's private onCompletion. When the data
     * reports a default selection, it reselects the current slide for this orientation 300 ms
     * later through the view's message queue.
     */
    private void onCompletion() {
        if (slideshowData.isDefaultSelected()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    slideshowData.selectSlide(slideshowData.getCurrentSlide(), isContentVisible());
                }
            };
            postDelayed(runnable, 300);
        }
    }

    @Override
    public void onUriResult(final Uri uri, final Folio.ContentType contentType) {
        // doInBackground loads the bitmap sized to the view's current width and height, and
        // onPostExecute shows it on the main thread. The isRecycled check skips display when a
        // detach recycled the bitmap between loading and showing it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                synchronized (this) {
                    currentBitmap = bitmapLoader.loadBitmap(uri.toString(), contentType, getWidth(), getHeight(), false, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void dummy) {
                showBitmap(dummy);
            }

            protected void showBitmap(final Void dummy) {
                if (currentBitmap != null && imageSwitcher != null && !currentBitmap.isRecycled())
                    imageSwitcher.setImageDrawable(new BitmapDrawable(currentBitmap));
            }
        }.execute();
    }

    @Override
    public void onOverlayStart(TaskListener<Object> callback, boolean downloaded) {
    }


    /**
     * A confirmed single tap records a "slideshow" content-open event, selects the tile's slide
     * for the current orientation and consumes the tap. analytics must be set first, for example
     * through OverlayFieldSetter.setAnalytics.
     */
    private class SlideshowTapListener extends GestureDetector.SimpleOnGestureListener {
        private final int tileIndex;

        public SlideshowTapListener(int tileIndex) {
            this.tileIndex = tileIndex;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            analytics.trackContentOpened(slideshowData.getFolio().getIssue(), "slideshow", null, slideshowData.getItemId());
            slideshowData.selectSlide(tileIndex, isContentVisible());
            return true;
        }
    }
}
