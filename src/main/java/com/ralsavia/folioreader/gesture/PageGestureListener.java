/*
 * Turns touch gestures on a reader page into scroll, fling and zoom operations on a content stack
 * view and its vertical and horizontal scrollers, all fetched from a pager adapter. Each down
 * event resets touchMode, and the first gesture that claims the touch sequence records itself
 * there, so gestures that conflict with it are refused until the next down. Gestures act only
 * while the action bar is hidden, and zoom also needs the stack to permit it. A zoom sets the zoom
 * level first and scrolls to a computed offset once the next layout pass ends. Double-tap zoom
 * runs as stepped Runnables posted to a Handler, with an animating flag exposed to callers.
 */
package com.ralsavia.folioreader.gesture;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.ralsavia.folioreader.Asset;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.Folio.ContentType;
import com.ralsavia.folioreader.Folio.PreviewType;
import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.StackHorScrollView;
import com.ralsavia.folioreader.view.StackVertScrollView;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.util.logging.Logger;

import java.util.List;

public class PageGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
    ScaleGestureDetector.OnScaleGestureListener {
  private AppConfiguration config;
  private ReaderNavigator reader;
  private FolioPagerAdapter viewProvider;
  private ZoomAnimation zoomAnimation;
  /**
   * A no-argument Handler binds to the looper of the thread that builds this listener, so
   * double-tap animation steps run on that thread.
   */
  private Handler handler = new Handler();
  /**
   * Set when a pinch or double-tap zoom starts, and cleared on scale end, on the last animation
   * step, or when a pending double-tap step is cancelled.
   */
  private boolean animating = false;

  /**
   * 4 means no gesture owns the touch (set by onDown), 0 is pinch zoom, 1 double tap, 2 scroll and
   * 3 fling.
   */
  private int touchMode = 4;

  public PageGestureListener(AppConfiguration appConfig, ReaderNavigator folioReaderView, FolioPagerAdapter folioPagerAdapter) {
    this.zoomAnimation = null;
    this.config = appConfig;
    this.reader = folioReaderView;
    this.viewProvider = folioPagerAdapter;
  }
  
  private boolean isActionBarHidden() {
    return this.reader != null && !this.reader.isActionBarShowing();
  }
  
  /**
   * Scroll (2) and fling (3) may start from idle or follow each other, so a fling after a scroll
   * passes. Any other gesture is allowed only from idle or when it already owns the touch. For
   * example, during a pinch (mode 0) onScroll is refused because 0 is not 4, 2 or 3.
   */
  private boolean isTouchModeAllowed(int which) {
    if (which == 3 || which == 2) {
      if (!(this.touchMode == 4 || this.touchMode == 2 || this.touchMode == 3)) {
        return false;
      }
    } else if (this.touchMode != 4 && this.touchMode != which) {
      return false;
    }
    return true;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    Logger.debug("folio.touch - onDown()");
    this.touchMode = 4;
    return true;
  }

  /**
   * Not a detector callback, so the owner must call it on up events. After a pinch the vertical
   * scroller snaps to a page; after a scroll both scrollers settle. Double tap and fling consume
   * the event and do nothing more. Returns false when the bar is showing or no gesture claimed the
   * touch.
   */
  public boolean handleTouchUp() {
    Logger.debug("folio.touch - onUp()");
    if (isActionBarHidden()) {
      switch (this.touchMode) {
        case 0:
          getVerticalScroller().snapToPage();
          return true;
        case 1:
        case 3:
          return true;
        case 2:
          getVerticalScroller().settleOnPage();
          getHorizontalScroller().settleScroll();
          return true;
        default:
          break;
      }
    }
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    Logger.debug("folio.touch - onScroll(" + e2.getAction() + ")");
    if (!isActionBarHidden() || !isTouchModeAllowed(2)) {
      return false;
    }
    this.touchMode = 2;
    // The detector's distance is previous minus current position, so negating it gives finger
    // travel, and scrollBy subtracts that again. For example, distanceX 10 becomes x = -10, and
    // the new scroll x is the current x plus 10.
    return scrollBy((int) -distanceX, (int) -distanceY);
  }

  private boolean scrollBy(int x, int y) {
    if (getStackView() == null) {
      return false;
    }
    Point scrollPosition = getScrollPosition();
    return scrollTo(new Point(scrollPosition.x - x, scrollPosition.y - y));
  }

  private Point getScrollPosition() {
    return new Point(getHorizontalScroller().getScrollX(), getVerticalScroller().getScrollY());
  }

  private boolean scrollTo(Point point) {
    if (getStackView() == null) {
      return false;
    }
    Point scroll = clampScroll(point);
    getVerticalScroller().scrollToY(scroll.y);
    getHorizontalScroller().scrollToX(scroll.x);
    // Reports false when the clamped target is the top-left corner (0,0), even though the
    // scrollers were still moved there.
    return scroll.x > 0 || scroll.y > 0;
  }

  private Point clampScroll(Point scroll) {
    return new Point(clampToRange(scroll.x, true), clampToRange(scroll.y, false));
  }

  /**
   * Keeps a scroll coordinate within 0 and the stack view's maximum scroll for that axis. Negative
   * targets, such as the centering offsets from getCenterOffset, become 0.
   */
  private int clampToRange(int value, boolean isX) {
    int max = getStackView().getMaxScroll(isX);
    if (value > max) {
      return max;
    }
    if (value < 0) {
      return 0;
    }
    return value;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    Logger.debug("folio.touch - onFling()");
    if (!isActionBarHidden() || !isTouchModeAllowed(3)) {
      return false;
    }
    this.touchMode = 3;
    PointF velocity = getFlingVelocity(e1, e2, velocityX, velocityY);
    return flingBy((int) velocity.x, (int) velocity.y);
  }

  private PointF getFlingVelocity(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
    float x = matchDirection(start.getRawX(), end.getRawX(), velocityX);
    float y = matchDirection(start.getRawY(), end.getRawY(), velocityY);
    return new PointF(x, y);
  }

  /**
   * Compares the sign of the velocity with the sign of the raw finger displacement and negates the
   * velocity when they disagree. When the displacement or the velocity is zero, 0/0 gives NaN,
   * which never compares equal, so the velocity is negated.
   */
  private float matchDirection(float startRawX, float endRawX, float velocityX) {
    float scrollDirection = velocityX / Math.abs(velocityX);
    float distance = endRawX - startRawX;
    float velocityXDirection = distance / Math.abs(distance);
    if (scrollDirection != velocityXDirection) {
      return -velocityX;
    }
    return velocityX;
  }

  private boolean flingBy(int x, int y) {
    if (getStackView() == null) {
      return false;
    }
    // Velocities are negated for the same reason as in scrolling: content moves against the finger
    // direction carried by the velocity.
    getHorizontalScroller().fling(-x);
    getVerticalScroller().fling(-y);
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    Logger.debug("folio.touch - onScaleBegin()");
    // Always returns true so the detector keeps sending onScale. handleScale checks canZoom again
    // on each call, and the stack view is paused only when zoom is permitted.
    if (canZoom()) {
      this.touchMode = 0;
      getStackView().pause();
      this.animating = true;
    }
    return true;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float scaleFactor = detector.getScaleFactor();
    float focusX = detector.getFocusX();
    float focusY = detector.getFocusY();
    Logger.debug("folio.touch - onScale(). Factor: " + scaleFactor + ", Focus x,y : " + focusX + " - " + focusY);
    return handleScale(scaleFactor, focusX, focusY);
  }

  private boolean handleScale(float scaleFactor, float focusX, float focusY) {
    if (isActionBarHidden() && canZoom()) {
      // Drops any pending double-tap step so that a pinch and the stepped animation do not both
      // drive the zoom level.
      cancelDoubleTapZoom();
      ContentStackView view = getStackView();
      if (view != null) {
        // The result is clamped to the range 1 to 3. For example, 2.5 × 1.4 = 3.5 becomes 3.0.
        float newZoom = view.getZoomLevel() * scaleFactor;
        if (newZoom > 3.0f) {
          newZoom = 3.0f;
        } else if (newZoom < 1.0f) {
          newZoom = 1.0f;
        }
        return zoomAt(newZoom, new PointF(focusX, focusY));
      }
    }
    return false;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    // Undoes onScaleBegin: snaps to a page, resumes the stack view and clears the animating flag.
    if (isActionBarHidden() && canZoom()) {
      getVerticalScroller().snapToPage();
      getStackView().resume();
      this.animating = false;
    }
  }

  private boolean canZoom() {
    ContentStackView view = getStackView();
    if (view != null) {
      ContentStack stack = view.getStackData();
      if (stack != null) {
        return canZoomView(view, stack);
      }
    }
    return false;
  }

  private boolean canZoomView(ContentStackView view, ContentStack stack) {
    // Zoom is allowed only when the stack does not support the current orientation and allowsZoom
    // passes.
    if (matchesOrientation(view, stack) || !allowsZoom(stack)) {
      return false;
    }
    return true;
  }

  private boolean allowsZoom(ContentStack stack) {
    // Zoom is allowed when the configuration forces it, any asset has PDF content, or the stack
    // enables zooming.
    return this.config.isFolioZoomForced() || hasPdfContent(stack) || stack.isZoomingEnabled();
  }

  private boolean matchesOrientation(ContentStackView view, ContentStack stack) {
    return stack.supportsOrientation(view.getResources().getConfiguration().orientation);
  }

  /**
   * Checks each asset's CONTENT rendition and returns true at the first PDF one. An empty asset
   * list gives false.
   */
  private boolean hasPdfContent(ContentStack stack) {
    List<Asset> list = stack.getAssets();
    for (int i = 0; i < list.size(); i++) {
      ResourceItem r = list.get(i).findRendition(PreviewType.CONTENT);
      if (r != null && r.getType() == ContentType.PDF) {
        return true;
      }
    }
    return false;
  }

  private boolean zoomAt(float scale, PointF focus) {
    return zoomView(getStackView(), scale, focus);
  }

  private boolean zoomView(ContentStackView view, float scale, PointF focus) {
    if (view != null) {
      return applyZoom(view, scale, computeZoomOffset(scale, focus, view));
    }
    return false;
  }

  /**
   * The layout listener removes itself on its first callback, so each zoom triggers exactly one
   * scroll. The removal method is chosen by API level because the old name is deprecated from
   * Jelly Bean on.
   */
  private boolean applyZoom(final ContentStackView view, float scale, final Point newScroll) {
    boolean isZoomed = false;
    if (view != null) {
      view.setZoomLevel(scale);
      ViewTreeObserver observer = view.getViewTreeObserver();
      /*
       * We need to scroll to the position after layout is finished.
       */
      observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        @SuppressWarnings("deprecation")
        public void onGlobalLayout() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
          scrollTo(newScroll);
        }
      });
      isZoomed = true;
    }
    return isZoomed;
  }

  /**
   * Called before setZoomLevel, so getZoomLevel still returns the old level. The focus point
   * shifts by focus × (ratio − 1), and the visible origin is added to that. For example, going
   * from zoom 1 to 2 with focus x 300 gives offsetX 300, and with scroll x 100 the target x is
   * 400.
   */
  private Point computeZoomOffset(float newScale, PointF focusPoint,
      ContentStackView view) {
    float scaleFactor = newScale / view.getZoomLevel();
    // offset
    float offsetX = focusPoint.x * scaleFactor - focusPoint.x;
    float offsetY = focusPoint.y * scaleFactor - focusPoint.y;
    // origin of the visible area
    Point viewSize = getCenterOffset(view);

    return new Point((int) (offsetX + viewSize.x),
        (int) (offsetY + viewSize.y));
  }

  /**
   * When the stack is narrower than the screen, the origin is minus half the gap. For example, a
   * stack of 800 on a 1080 screen gives -140. Otherwise the origin is the current scroll. Screen
   * size comes from the application's display metrics, not from the view.
   */
  private Point getCenterOffset(ContentStackView view) {
    ReaderHost app = PPApplication.getInstance();
    DisplayMetrics dim = app.getDisplayMetrics();
    Point screenSize = new Point(dim.widthPixels, dim.heightPixels);
    Point stackSize = new Point(view.getStackWidth(), view.getStackHeight());
    Point scroll = getScrollPosition();
    int centerX = stackSize.x < screenSize.x ? (stackSize.x - screenSize.x) / 2
        : scroll.x;
    int centerY = stackSize.y < screenSize.y ? (stackSize.y - screenSize.y) / 2
        : scroll.y;
    return new Point(centerX, centerY);
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    if (!isActionBarHidden() || !canZoom() || !isTouchModeAllowed(1)) {
      return false;
    }
    this.touchMode = 1;
    // A new animation is created for each double tap. It captures the tap point and the current
    // zoom, pauses the stack view and posts its first step with no delay.
    this.zoomAnimation = new ZoomAnimation(e);
    cancelDoubleTapZoom();
    getStackView().pause();
    this.handler.postDelayed(this.zoomAnimation, 0);
    this.animating = true;
    return true;
  }

  private void cancelDoubleTapZoom() {
    this.handler.removeCallbacks(this.zoomAnimation);
    this.animating = false;
  }

  public boolean isAnimating() {
    return this.animating;
  }

  /**
   * Animates a double-tap zoom in a fixed number of equal steps, one step per layout pass.
   */
  private class ZoomAnimation implements Runnable {
    private float focusX;
    private float focusY;
    private final ContentStackView view;
    private float zoomStep;
    private float startZoom;
    private float targetZoom;
    private boolean zoomIn;
    private final int stepCount = 5;

    ZoomAnimation(MotionEvent event) {
      view = getStackView();
      float eventX = event.getX();
      float eventY = event.getY();
      startZoom = getStackView().getZoomLevel();
      // The focus is stored in unzoomed coordinates so it can be rescaled to the zoom level in
      // effect at each step.
      focusX = eventX / startZoom;
      focusY = eventY / startZoom;
      // Toggles the zoom. Above 1 it zooms out to 1, otherwise in to 3. From 1 the step is (3 − 1)
      // / 5 = 0.4, giving levels 1.4, 1.8, 2.2, 2.6 and 3.0.
      targetZoom = startZoom > 1.0f ? 1.0f : 3.0f;
      zoomStep = (Math.max(startZoom, targetZoom) - Math.min(
          startZoom, targetZoom))
          / stepCount;
      zoomIn = (targetZoom > startZoom);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
      // the focus point is computed from the zoom level before this step
      float previousZoom = startZoom;
      startZoom += zoomIn ? zoomStep : -zoomStep;
      // Clamping to the range 1 to 3 lets the accumulated float steps land exactly on the target,
      // which the completion check compares for equality.
      startZoom = startZoom > 3.0f ? 3.0f : startZoom;
      startZoom = startZoom < 1.0f ? 1.0f : startZoom;

      PointF focusPoint = new PointF(focusX * previousZoom, focusY * previousZoom);
      zoomView(view, startZoom, focusPoint);
      view.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
              } else {
                view.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
              }
              // The next step is posted only after the layout triggered by this step finishes, so
              // steps are chained through layout passes. The final step snaps to a page, resumes
              // the stack view and clears the animating flag.
              if (startZoom != targetZoom) {
                handler.postDelayed(ZoomAnimation.this, 0);
              } else {
                getVerticalScroller().snapToPage();
                getStackView().resume();
                animating = false;
              }
            }
          });
    }

  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // Returning true reports the single tap as consumed; double taps are handled separately in
    // onDoubleTap.
    return true;
  }
  
  /**
   * Each call fetches the adapter's current view rather than caching it. The stack view may be
   * null, and the scroll and fling paths check it before use.
   */
  private ContentStackView getStackView() {
    return this.viewProvider.getContentStackView();
  }
  
  private StackVertScrollView getVerticalScroller() {
    return this.viewProvider.getVertScrollView();
  }
  
  private StackHorScrollView getHorizontalScroller() {
    return this.viewProvider.getHorScrollView();
  }
}
