/*
 * Builds and manages the on-page views for folio overlay elements. createOverlay picks a subclass
 * from the element's data type, and each view registers itself with the event dispatcher and with
 * its data while it is constructed. While attached, the view listens to its data for page and
 * visibility changes and applies the data's visibility: scroll overlays fade, and every other type
 * just toggles. On detach it unregisters and marks its content invisible. Touches go through a
 * gesture detector whose callbacks all decline by default, and isInteractive decides whether
 * handled touches stop ancestors from intercepting.
 */
package com.ralsavia.folioreader.view.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioCallback;
import com.ralsavia.folioreader.FolioEventDispatcher;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.elements.AnimationOverlay;
import com.ralsavia.folioreader.elements.IframeElement;
import com.ralsavia.folioreader.elements.ImageRevealOverlay;
import com.ralsavia.folioreader.elements.SlideshowOverlay;
import com.ralsavia.folioreader.overlay.AudioOverlayData;
import com.ralsavia.folioreader.overlay.ButtonOverlayData;
import com.ralsavia.folioreader.overlay.ContainerOverlayData;
import com.ralsavia.folioreader.overlay.HyperlinkOverlayData;
import com.ralsavia.folioreader.overlay.ImageOverlayData;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.overlay.SlideShowOverlayData;
import com.ralsavia.folioreader.overlay.ThreeSixtyOverlayData;
import com.ralsavia.folioreader.overlay.VideoOverlayData;
import com.ralsavia.folioreader.overlay.ViewportOverlayData;
import com.ralsavia.folioreader.overlay.WebViewOverlayData;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.view.BitmapLruCache;

/**
 * Base for every overlay view. Subclasses override the gesture callbacks, onText, isInteractive
 * and getDebugColor. Attach and detach overrides must call super, because that is where the page
 * and visibility listeners are added and removed.
 */
public class OverlayView extends RelativeLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        FolioCallback, DelayedAction, com.ralsavia.reader.model.folio.FolioCallback {
    /**
     * Counter shared by all instances; each assignment of debugId takes its current value and
     * advances it. With PPApplication.initialized set, one constructor assigns twice, so
     * consecutive views get ids two apart, such as 0 and 2.
     */
    private static int nextDebugId;
    RestartingExecutor executor;
    public AnalyticsTracker analytics;
    protected float scale = 1;
    protected GestureDetectorCompat gestureDetector;
    /**
     * Chooses the orientation: true uses the element's landscape bounds and false its portrait
     * bounds, both here and in createOverlay.
     */
    protected boolean contentVisible;
    protected int debugColor;
    private int debugId;
    protected Overlay overlayData;
    protected ActionMarker container;
    protected float baseScale;
    protected BitmapLruCache bitmapCache;
    protected GuardedScrollView pageStack;
    protected PPFolioViewPager viewPager;
    /**
     * Bounds for the orientation chosen at construction. They are not refreshed by updateLayout,
     * and stay null if the constructor returned early.
     */
    private Rect overlayBounds;

    public OverlayView(Context context, Overlay element, ActionMarker container, float baseScale,
                       BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager, boolean contentVisible) {
        super(context);

        this.overlayData = element;
        this.container = container;
        this.contentVisible = contentVisible;
        this.baseScale = baseScale;
        this.bitmapCache = bitmapCache;
        this.pageStack = pageStack;
        this.viewPager = viewPager;

        // A null element trips the assertion and then ends construction early, leaving the tag,
        // bounds, gesture detector and listener registration unset.
        Assertions.assertTrue(element != null);
        if (element == null) {
            return;
        }

        setTag(element.getItemId());

        Assertions.assertTrue((contentVisible ? element.getLandscapeBounds() : element.getPortraitBounds()) != null);
        overlayBounds = contentVisible ? element.getLandscapeBounds() : element.getPortraitBounds();

        // Debug id and colour only; onCompletion below replaces both with a fresh id and the
        // colour from getDebugColor.
        if (PPApplication.initialized) {
            debugId = nextDebugId++;
            debugColor = Color.argb(90, 0, 255, 255);
        }
        // The view itself is the gesture listener. Because it also implements OnDoubleTapListener,
        // GestureDetector registers it for double-tap callbacks as well.
        gestureDetector = new GestureDetectorCompat(getContext(), this);

        registerListeners();

        // This calls getDebugColor before any subclass constructor body has run, so an override
        // must not read fields that the subclass sets itself.
        onCompletion();
    }

    private void onCompletion() {
        if (PPApplication.initialized) {
            debugId = nextDebugId++;
            DebugColor c = getDebugColor();
            debugColor = Color.argb(c.alpha, c.red, c.green, c.blue);
        }
    }

    protected class DebugColor {
        final String tint;
        final int alpha;
        final int red;
        final int green;
        final int blue;

        protected DebugColor(String tint, int alpha, int red, int green, int blue) {
            this.tint = tint;
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    /**
     * Default tint: alpha 90 of 255 (about 35% opaque), red 0, green 255, blue 255. Subclasses
     * override it to give their type its own tint while PPApplication.initialized is set.
     */
    protected DebugColor getDebugColor() {
        return new DebugColor("Cyano", 90, 0, 255, 255);
    }

    /**
     * Makes the dispatcher aware of this view and points the data at it; onDetachedFromWindow sets
     * the data's content view back to null.
     */
    private void registerListeners() {
        FolioEventDispatcher.injectOverlayView(this);
        overlayData.setContentView(this);
    }

    public void setContainer(ActionMarker container) {
        this.container = container;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The gesture detector sees the event first, and RelativeLayout's own handling runs only
        // when no gesture callback returned true. With the defaults here every callback returns
        // false, so a base view relies on super alone.
        boolean gestureHandled = gestureDetector.onTouchEvent(e);
        boolean handled = gestureHandled || super.onTouchEvent(e);
        // For interactive subclasses, a consumed touch asks each ancestor not to intercept the
        // rest of the gesture.
        if (handled && isInteractive()) disallowParentIntercept();
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. Only ACTION_MOVE events that were handled inside an
        // interactive overlay block ancestor interception, so a child that consumes drags keeps
        // them.
        boolean superHandled = super.dispatchTouchEvent(ev);
        boolean moving = ev.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (superHandled && moving && isInteractive()) disallowParentIntercept();
        return superHandled;
    }

    /**
     * @return True if handled touches should keep the parent from intercepting; subclasses override
     */
    protected boolean isInteractive() {
        return false;
    }

    protected void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Precondition: the view must sit under a ContentStackView, because this calls isPaused on
     * whatever getContentStackView returns.
     */
    protected boolean isContentStackHidden() {
        ContentStackView contentStack = getContentStackView();
        return contentStack.isPaused();
    }

    /**
     * Compares raw screen coordinates with this view's on-screen rectangle, and the edges count as
     * inside. Example: a view at (100, 200) that is 50 wide treats raw x 150 as inside and x 151
     * as outside.
     */
    protected boolean isTouchOutside(MotionEvent e) {
        int[] coords = new int[2];
        getLocationOnScreen(coords);
        int absoluteX = coords[0];
        int absoluteY = coords[1];

        int width = getWidth();
        int height = getHeight();

        float x = e.getRawX();
        float y = e.getRawY();
        boolean touchOutsideX = x < absoluteX || x > absoluteX + width;
        boolean touchOutsideY = y < absoluteY || y > absoluteY + height;
        return touchOutsideX || touchOutsideY;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        // Within a double tap, the down event is routed to onSingleTapConfirmed and the up event
        // to onSingleTapUp, so subclasses that handle single taps also react to the second tap.
        // Any other action, such as a move, returns false.
        int action = ev.getActionMasked();

        boolean handled = false;

        if (action == MotionEvent.ACTION_DOWN) {
            handled = onSingleTapConfirmed(ev);

            if (handled) {
                handled = onSingleTapConfirmed(ev);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            handled = onSingleTapUp(ev);
        }

        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public Rect getOverlayBounds() {
        return overlayBounds;
    }

    public boolean isContentVisible() {
        return contentVisible;
    }

    /**
     * Returns null when there is no element or when it lacks bounds for the requested orientation
     * (landscape when contentVisible is true, portrait otherwise). Types are tested in order and
     * the first instanceof match wins, so a data class that extends another listed class must be
     * tested before its parent. Anything unmatched becomes a BasicOverlayView. Only the audio,
     * video and container views receive the media player.
     */
    public static OverlayView createOverlay(Context context, ActionMarker container, FolioMediaPlayer player, Overlay element,
                                            boolean contentVisible, float baseScale, BitmapLruCache bitmapCache,
                                            GuardedScrollView pageStack, PPFolioViewPager viewPager) {
        // Check that we have a set of bounds which match this orientation
        if (element == null ||
                (contentVisible && element.getLandscapeBounds() == null) ||
                (!contentVisible && element.getPortraitBounds() == null)) {
            return null;
        }
        if (element instanceof AudioOverlayData) {
            return new AudioOverlayView(context, container, player, (AudioOverlayData) element, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        } else if (element instanceof ButtonOverlayData) {
            return new ButtonOverlayView(context, container, (ButtonOverlayData) element, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        } else if (element instanceof ContainerOverlayData) {
            return new ScrollOverlayView(context, container, (ContainerOverlayData) element, baseScale, bitmapCache, pageStack, viewPager, contentVisible, player);
        } else if (element instanceof HyperlinkOverlayData) {
            return new HyperlinkOverlayView(context, container, (HyperlinkOverlayData) element, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        } else if (element instanceof ImageOverlayData) {
            return new ImageOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (ImageOverlayData) element);
        } else if (element instanceof ViewportOverlayData) {
            return new ImagePanOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (ViewportOverlayData) element);
        } else if (element instanceof VideoOverlayData) {
            return new VideoOverlayView(context, container, player, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (VideoOverlayData) element);
        } else if (element instanceof SlideshowOverlay) {
            return new com.ralsavia.folioreader.view.overlay.elements.SlideshowElementView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (SlideshowOverlay) element);
        } else if (element instanceof WebViewOverlayData) {
            return new FolioReaderHolder(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (WebViewOverlayData) element);
        } else if (element instanceof ThreeSixtyOverlayData) {
            return new ThreesixtyOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (ThreeSixtyOverlayData) element);
        } else if (element instanceof SlideShowOverlayData) {
            return new SlideshowOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (SlideShowOverlayData) element);
        } else if (element instanceof ImageRevealOverlay) {
            return new com.ralsavia.folioreader.view.overlay.elements.ImageRevealOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (ImageRevealOverlay) element);
        } else if (element instanceof IframeElement) {
            return new com.ralsavia.folioreader.view.overlay.elements.IframeOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (IframeElement) element);
        } else if (element instanceof AnimationOverlay) {
            return new com.ralsavia.folioreader.view.overlay.elements.AnimationOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, (AnimationOverlay) element);
        } else {
            return new BasicOverlayView(context, container, contentVisible, baseScale, bitmapCache, pageStack, viewPager, element);
        }
    }

    @Override
    public void runAfterDelay(double delay, TaskListener<Object> listener) {
        // The delay argument is passed on as the transition duration in seconds, not waited out
        // before starting; the target visibility always comes from the data.
        setVisibilityAnimated(overlayData.getVisibility(), delay, listener);
    }

    /**
     * If the view already has the target visibility and nothing is animating, the listener
     * completes at once on the calling thread. Otherwise any running animation is cancelled first.
     * Only a ScrollOverlayView with a positive duration fades; everything else switches visibility
     * on the UI thread without animation.
     */
    protected void setVisibilityAnimated(final int visibility, double transitionDuration, final TaskListener<Object> listener) {
        Animation ani = getAnimation();
        final boolean isAnimating = ani != null && !ani.hasEnded();
        if (getVisibility() == visibility && !isAnimating) {
            if (listener != null) listener.taskCompleted(null);
        } else {
            if (isAnimating) ani.cancel();
            if (this instanceof ScrollOverlayView && transitionDuration > 0) {
                // Animate ScrollOverlayView
                if (visibility == View.VISIBLE) {
                    fadeIn(transitionDuration, listener);
                } else {
                    fadeOut(transitionDuration, listener);
                }
            } else {
                // Just toggle
                setVisibilityOnUi(visibility, listener, false);
            }
        }
    }

    private void fadeIn(double transitionDuration, final TaskListener<Object> listener) {
        // The view is made visible at the start so the fade-in can be drawn, and it stays visible
        // at the end.
        final int startVisibility = View.VISIBLE;
        final int endVisibility = View.VISIBLE;

        animateVisibility(R.anim.fade_in, transitionDuration, listener, startVisibility, endVisibility);
    }

    private void fadeOut(double transitionDuration, final TaskListener<Object> listener) {
        // Keeps the current visibility during the fade and sets GONE only once the animation ends.
        int startVisibility = getVisibility();
        int endVisibility = View.GONE;

        animateVisibility(R.anim.fade_out, transitionDuration, listener, startVisibility, endVisibility);
    }

    private void animateVisibility(int animId, double transitionDuration, final TaskListener<Object> listener,
                                   final int startVisibility, final int endVisibility) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animId);
        // The duration is given in seconds: 0.4 becomes 400 ms, and the cast drops any fraction of
        // a millisecond. The accelerate factor of 1.25 makes the change start slowly and speed up.
        animation.setDuration((long) (transitionDuration * 1000.0));

        final float factor = 1.25f;
        AccelerateInterpolator interpolator = new AccelerateInterpolator(factor);
        animation.setInterpolator(interpolator);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The start step marks the data dirty and passes no listener, so the caller is
                // notified only once, at the end, when the dirty flag is cleared.
                setVisibilityOnUi(startVisibility, null, true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                setVisibilityOnUi(endVisibility, listener, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startAnimationOnUi(animation);
    }

    /**
     * Requires an Activity context. The animation always starts on the UI thread, even when the
     * visibility change was requested from another thread.
     */
    private void startAnimationOnUi(final Animation animation) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAnimation(animation);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Listeners are registered before the data's visibility is first applied with its state
        // transition duration. No completion callback is passed here.
        overlayData.addPageListener(this);
        overlayData.addVisibilityListener(this);
        setVisibilityAnimated(overlayData.getVisibility(), overlayData.getStateTransitionDuration(), null);
        if (PPApplication.initialized) {
            showDebugInfo();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors attach: unlinks the data from this view, drops both listeners, and applies
        // ContentInvisible for the orientation this view was built for.
        overlayData.setContentView(null);
        overlayData.removePageListener(this);
        overlayData.removeVisibilityListener(this);
        overlayData.applyContentState(Folio.ContentState.ContentInvisible, isContentVisible());

        super.onDetachedFromWindow();
    }

    public Overlay getOverlayData() {
        return overlayData;
    }

    @Override
    public void onComplete(String data) {
        // Text results arriving through onComplete are handed to onText, which the base class
        // ignores.
        onText(data);
    }

    protected void onText(String result) {
        //Override to get text
    }

    @Override
    public boolean onAttributeSet(String attribute, String value, TaskListener<Object> asyncActionCallback) {
        return false;
    }

    @Override
    public void onProgressChanged(float scrollYPct, TaskListener<Object> callback) {
    }

    @Override
    public void onOverlayHide(TaskListener<Object> callback) {
    }

    @Override
    public void onOverlayStart(TaskListener<Object> callback, boolean downloaded) {

    }

    @Override
    public void onOverlayPause(TaskListener<Object> callback) {
    }

    @Override
    public void onOverlayStop(TaskListener<Object> callback) {
    }

    /**
     * Walks up the parent chain, starting with this view itself, and returns the nearest
     * ContentStackView.
     */
    public ContentStackView getContentStackView() {
        View view = this;
        while (view != null && !(view instanceof ContentStackView)) {
            view = (View) view.getParent();
        }
        return (ContentStackView) view;
    }

    /**
     * Tints the background and adds a white label of the form item id, newline, type and debug id,
     * newline, width x height. The size is read when this runs from onAttachedToWindow, so it is
     * 0x0 if no layout pass has happened yet.
     */
    protected void showDebugInfo() {
        setBackgroundColor(debugColor);
        int width = getWidth();
        int height = getHeight();

        Overlay overlay = overlayData;
        final String whatItIs = overlay.getItemId();
        final String type = overlay.getType();

        final String text = String.format("%s\n%s %d\n%dx%d", whatItIs, type, debugId, width, height);
        final TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);

        addView(view);
    }

    /**
     * Posts to the UI thread when the context is an Activity; with any other context the
     * background is set directly on the calling thread.
     */
    public void setViewBackgroundOnUiThread(final Drawable background) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setBackground(OverlayView.this, background);
                }
            });
        } else {
            ViewUtils.setBackground(OverlayView.this, background);
        }
    }

    /**
     * Requires an Activity context. On the UI thread it sets the visibility, writes setDirty to
     * the data (true only when an animation starts), and then completes the listener, if there is
     * one.
     */
    protected void setVisibilityOnUi(final int visibility, final TaskListener<Object> listener, final boolean setDirty) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverlayView.this.setVisibility(visibility);
                overlayData.setDirty(setDirty);
                if (listener != null) {
                    listener.taskCompleted(null);
                }
            }
        });
    }

    /**
     * The scale is stored even when the data has no bounds. lp is applied and the view redrawn
     * only when getScaledBounds returns non-null bounds; the bounds themselves are not copied into
     * lp, so the caller supplies the final layout params.
     */
    public void updateLayout(RelativeLayout.LayoutParams lp, float scale, boolean isLandscape, boolean force) {
        this.scale = scale;
        Rect bounds = overlayData.getScaledBounds(baseScale, scale, isLandscape);
        if (bounds != null) {
            setLayoutParams(lp);
            invalidate();
        }
    }
}
