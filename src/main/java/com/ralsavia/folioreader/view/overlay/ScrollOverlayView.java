/*
 * Lays out a group of child overlays in their own layout. When the content is larger than the
 * visible region and a matching swipe gesture is declared, that layout is wrapped in horizontal
 * and/or vertical scroll containers. Child bounds are unioned into contentBounds, and each child
 * is shifted so the union's top-left corner becomes the layout origin. The viewport size comes
 * from the container's own bounds for the current orientation. Click and double-click actions run
 * on taps, and changeState swipe gestures add up scroll distance until a threshold, then request a
 * tile change once per gesture.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.overlay.ContainerOverlayData;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.overlay.OverlayGesture;
import com.ralsavia.folioreader.view.GuardedHorScrollView;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.OverlaysLayout;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.List;
import java.util.Map;

public class ScrollOverlayView extends OverlayView implements ActionMarker {

    private final ContainerOverlayData page;
    private final FolioMediaPlayer dataSource;

    private GuardedScrollView verticalScrollView;
    private GuardedHorScrollView horizontalScrollView;

    private Span viewportSize;// of the view in which content will be sized
    private Rect contentBounds;// size of the layout that holds all content items

    private OverlaysLayout overlaysLayout;

    /**
     * Set once in the constructor. It is true when any declared gesture uses the changeState
     * handler, and it is also what isInteractive reports.
     */
    private boolean hasChangeStateAction;
    /**
     * True when there is a changeState gesture or a click or doubleclick action. onDown and
     * onSingleTapUp return it, so a container with neither does not claim touches.
     */
    private boolean consumesTouch;
    private float swipeOffset;// distance accumulated by the current swipe
    private boolean swiped;// true if a swipe on these elements is triggered

    public ScrollOverlayView(Context ctx, ActionMarker parent, ContainerOverlayData data,
                             float baseScale, BitmapLruCache bitmapCache, GuardedScrollView scrollContainer, PPFolioViewPager pageStack,
                             final boolean onScreen, FolioMediaPlayer dataSource) {
        super(ctx, data, parent, baseScale, bitmapCache, scrollContainer, pageStack, onScreen);

        this.page = data;
        this.dataSource = dataSource;
        // The layout must exist before items are added to it, and layoutItems computes the
        // contentBounds and viewportSize that attachScrollContainers reads. With no overlays
        // nothing is added and contentBounds stays unset, so the scroll containers are skipped.
        createOverlaysContainer();
        registerListeners();
        layoutItems(onScreen, false);
        if (overlaysLayout.getChildCount() > 0)// layout has enabled some elements
            attachScrollContainers();
    }

    private void createOverlaysContainer() {
        overlaysLayout = new OverlaysLayout(getContext());
        // Tagging the layout with this container lets attachScrollContainers find it with
        // findViewWithTag and avoid adding it twice.
        overlaysLayout.setTag(this);
    }

    private void registerListeners(){
        hasChangeStateAction = hasChangeStateAction();
        consumesTouch = hasChangeStateAction || hasTapListeners();
    }

    /**
     * Rebuilds the viewport and content bounds, then places each non-null child relative to the
     * content origin. For example, with contentBounds (-100, 40, 500, 400), a child at (-100, 40,
     * 200, 300) is placed at (0, 0, 300, 260). This runs again from updateLayout, and children
     * already in the layout are not added twice.
     */
    private void layoutItems(boolean onScreen, boolean completed) {
        List<Overlay> items = page.getOverlays();

        if (items == null) return;

        createViewport();
        computeBounds(contentVisible, items);

        Rect dest;
        for (int i = 0; i < items.size(); i++) {
            Overlay item = items.get(i);
            if (item == null) continue;

            Rect src = item.getScaledBounds(baseScale, scale, onScreen);
            dest = offsetRect(new Rect(src), -contentBounds.left, -contentBounds.top);
            layoutItem(item, dest, onScreen, completed);
        }
        updateLayoutParams();
    }

    /**
     * The viewport is this container's own landscape or portrait bounds, padded by 5 units in each
     * direction before scaling. A 400 by 300 region at baseScale 1 and scale 2 becomes 810 by 610.
     */
    private void createViewport() {
        Rect viewportBounds;
        if(contentVisible){
            viewportBounds = overlayData.getLandscapeBounds();
        }else{
            viewportBounds = overlayData.getPortraitBounds();
        }
        int viewW, viewH;
        viewW = (int) ((viewportBounds.width() + 5) * baseScale * scale);
        viewH = (int) ((viewportBounds.height() + 5) * baseScale * scale);
        viewportSize = new Span(viewW, viewH);
    }

    /**
     * FrameLayout params are used when the layout will sit inside a scroll container, and
     * RelativeLayout params otherwise. Either way the layout is sized to the full content bounds,
     * so it can extend beyond the viewport.
     */
    private void updateLayoutParams() {
        int width = contentBounds.width();
        int height = contentBounds.height();
        ViewGroup.LayoutParams lp = needsScrollContainer()
                ? new FrameLayout.LayoutParams(width, height)
                : new RelativeLayout.LayoutParams(width, height);
        overlaysLayout.setLayoutParams(lp);
    }

    /**
     * Asks the overlay for its view and applies the rect layout rules for the current scale and
     * orientation. If the overlay yields no view, it is skipped and the bounds are returned as
     * passed in.
     */
    private Rect layoutItem(Overlay item, Rect bounds, boolean onScreen, boolean completed){
        OverlayView view = item.getView(getContext(), dataSource, this, overlaysLayout, onScreen, baseScale, bitmapCache, pageStack, viewPager);
        if (view != null) {
            bounds = XmlAttributes.applyRectLayout(bounds, view, scale, onScreen, completed);
            overlaysLayout.addOverlayIfAbsent(view);
        }
        return bounds;
    }

    /**
     * Unions the scaled bounds of every non-null child. For children at (0, 0, 100, 100) and (50,
     * -20, 300, 80) the result is (0, -20, 300, 100), and its negative top later becomes the
     * initial vertical scroll offset.
     */
    private void computeBounds(boolean onScreen, List<Overlay> items) {
        Rect bounds = new Rect();
        for (int i = 0; i < items.size(); i++) {
            Overlay item = items.get(i);
            if (item != null) {
                Rect src = item.getScaledBounds(baseScale, scale, onScreen);
                bounds.union(src);
            }
        }
        contentBounds = bounds;
    }

    private Rect offsetRect(Rect rect, int offsetX, int offsetY) {
        Rect out = new Rect(rect);
        out.left += offsetX;
        out.right += offsetX;
        out.top += offsetY;
        out.bottom += offsetY;
        return out;
    }

    private boolean needsScrollContainer(){
        return needsVerticalScroll() || needsHorizontalScroll();
    }
    /**
     * An axis scrolls only when the content is larger than the viewport on that axis and a swipe
     * gesture of that direction is declared. viewportSize holds the width as start and the height
     * as end.
     */
    private boolean needsVerticalScroll() {
        return contentBounds.height() > viewportSize.getEnd() && hasActionOfType(Folio.SwipeDirection.VERTICALSWIPE);
    }

    private boolean needsHorizontalScroll() {
        return contentBounds.width() > viewportSize.getStart() && hasActionOfType(Folio.SwipeDirection.HORIZONTALSWIPE);
    }

    /**
     * When both axes scroll, the hierarchy is this, then the horizontal scroll view, then the
     * vertical scroll view, then the overlays layout. When only one axis scrolls, a single scroll
     * view wraps the layout, and with no scrolling the layout is added directly. Tag lookups stop
     * repeated calls from adding the same views twice.
     */
    private void attachScrollContainers() {
        final boolean needsHorizontalScroll = needsHorizontalScroll();
        boolean needsVerticalScroll = needsVerticalScroll();
        Object overlaysContainerTag = overlaysLayout.getTag();// use 'this' as tag

        if (!needsHorizontalScroll && !needsVerticalScroll) {
            if (findViewWithTag(overlaysContainerTag) == null) {
                addView(overlaysLayout);
            }
            debugColor = Color.argb(30, 128, 128, 128);
            return;
        }
        // innerContainer holds the overlays, outerContainer is added to this view
        ViewGroup innerContainer = null;

        if (needsHorizontalScroll) {
            setupHorizontalScroll();
            innerContainer = horizontalScrollView;
        }
        ViewGroup outerContainer = innerContainer;
        if (needsVerticalScroll) {
            setupVerticalScroll();
            // When a horizontal scroll view exists, the vertical one nests inside it, so the
            // horizontal view stays the outer container.
            if (horizontalScrollView != null) {
                if (horizontalScrollView.findViewWithTag(getVerScrollTag()) == null)
                    horizontalScrollView.addView(verticalScrollView);
            } else
                outerContainer = verticalScrollView;
            innerContainer = verticalScrollView;
        }
        // add container layout to the hierarchy if not already
        if (innerContainer.findViewWithTag(overlaysContainerTag) == null) {
            innerContainer.addView(overlaysLayout);
            addView(outerContainer);
        }
        debugColor = Color.argb(30, 255, 0, 255);
    }

    private void setupVerticalScroll() {
        if (verticalScrollView == null) {
            verticalScrollView = new GuardedScrollView(getContext());
            verticalScrollView.setTag(getVerScrollTag());
        }
        verticalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        verticalScrollView.setVerticalScrollBarEnabled(page.showsScrollIndicators());

        // A negative content top means children sit above the region's origin, and scrolling down
        // by that amount brings the origin into view. For example, a top of -120 scrolls to y =
        // 120 after the delay.
        final int scrollY = -contentBounds.top;
        if (scrollY != 0) {
            // scroll after a short delay
            verticalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verticalScrollView.scrollToY(scrollY);
                }
            }, 500);
        }
    }

    private void setupHorizontalScroll() {
        if (horizontalScrollView == null) {
            horizontalScrollView = new GuardedHorScrollView(getContext());
            horizontalScrollView.setTag(getHorScrollTag());
        }
        horizontalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        horizontalScrollView.setHorizontalScrollBarEnabled(page.showsScrollIndicators());

        // The horizontal axis works the same way: a content left of -80 scrolls to x = 80 after
        // the delay.
        final int scrollX = -contentBounds.left;
        if (scrollX != 0) {
            // scroll after a short delay
            horizontalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.scrollTo(scrollX, 0);
                }
            }, 500);
        }
    }

    /**
     * Each tag joins the item id with an axis suffix, so this container's scroll views can be
     * found with findViewWithTag.
     */
    private String getVerScrollTag() {
        return page.getItemId() + "ver_scroll";
    }

    private String getHorScrollTag() {
        return page.getItemId() + "hor_scroll";
    }

    @Override
    public void updateLayout(RelativeLayout.LayoutParams layoutParams, float newScale, boolean onScreen, boolean completed) {
        super.updateLayout(layoutParams, newScale, onScreen, completed);
        // Children are laid out again at the new scale. The scroll containers are not rebuilt
        // here.
        layoutItems(onScreen, completed);
    }

    /**
     * True when any declared gesture has the given swipe direction. A null or empty gesture list
     * gives false.
     */
    private boolean hasActionOfType(Folio.SwipeDirection type) {
        List<OverlayGesture> gestures = page.getEvents();
        boolean hasAction = false;
        if (gestures != null && !gestures.isEmpty()) {
            for (OverlayGesture swipe : gestures) {
                if (swipe.getType() == type)
                    hasAction = true;
            }
        }
        return hasAction;
    }

    /**
     * Only the click and doubleclick keys count as tap listeners. Other action keys do not make
     * the view consume touches.
     */
    private boolean hasTapListeners(){
        Map<String, ActionData> actions = overlayData.getActions();
        return actions != null && actions.size() > 0
                && (actions.containsKey("click")
                || actions.containsKey("doubleclick"));
    }

    private boolean hasChangeStateAction() {
        List<OverlayGesture> gestures = page.getEvents();
        if (gestures != null && !gestures.isEmpty()) {
            for (int i = 0; i < gestures.size(); i++) {
                OverlayGesture gesture = gestures.get(i);
                if (gesture.getHandler().equals("changeState"))
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // The container's state is reset through setState(null) each time the view is attached,
        // before the superclass handles the attach.
        page.setState(null);
        super.onAttachedToWindow();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new gesture starts with no accumulated offset and no swipe triggered, so one tile
        // change can fire per gesture.
        swiped = false;
        swipeOffset = 0;
        return consumesTouch;
    }

    @Override
    protected boolean isInteractive() {
        return hasChangeStateAction;
    }

    /**
     * Runs the click action with a null argument and tracks it in analytics. Returns false when
     * there is no click action, so the tap is not reported as handled.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Map<String, ActionData> actions = overlayData.getActions();
        if (actions != null && actions.size() > 0){
            ActionData action = actions.get("click");
            if(action != null){
                action.run(null);
                analytics.trackContentOpened(page.getFolio().getIssue(), "container", null, page.getItemId());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return consumesTouch;
    }

    /**
     * Works like the confirmed single tap, but for the doubleclick action.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Map<String, ActionData> actions = overlayData.getActions();
        if (actions != null && actions.size() > 0){
            ActionData action = actions.get("doubleclick");
            if(action != null){
                action.run(null);
                analytics.trackContentOpened(page.getFolio().getIssue(), "container", null, page.getItemId());
                return true;
            }
        }
        return false;
    }

    /**
     * Distances follow GestureDetector's convention of previous position minus current position. A
     * scroll handler only marks the event handled. A changeState handler passes the distance on
     * the axis that matches its swipe direction to handleSwipe.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        List<OverlayGesture> actions = page.getEvents();
        boolean handled = false;
        if (actions != null && !actions.isEmpty()) {
            for (int i = 0; i < actions.size(); i++) {
                OverlayGesture action = actions.get(i);

                String handler = action.getHandler();
                switch (handler){
                    case "scroll":
                        handled = true;
                        break;
                    case "changeState":
                        handled = true;
                        Folio.SwipeDirection swipeType = action.getType();
                        if(swipeType == Folio.SwipeDirection.HORIZONTALSWIPE)
                            handleSwipe(distanceX, action);
                        else if(swipeType == Folio.SwipeDirection.VERTICALSWIPE)
                            handleSwipe(distanceY, action);
                        break;
                }

            }
        }
        return handled;
    }

    /**
     * A fling is replayed as one scroll using the whole start-minus-end distance, the same sign
     * convention as onScroll. For example, dragging from x = 300 to x = 100 gives swipeX = 200.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float swipeX = e1.getX() - e2.getX();
        float swipeY = e1.getY() - e2.getY();
        return onScroll(e1, e2, swipeX, swipeY);
    }

    /**
     * Adds up the swipe and fires at most one tile request per gesture, once the total passes 50
     * dp. Each distance is truncated to an int and converted with dpToPx before it is added. A
     * positive total means the finger moved left or up; it gives toNext false for a normal gesture
     * and true for a reversed one.
     */
    private boolean handleSwipe(float distance, OverlayGesture action) {
        // check for swipe over a minimum distance
        final float minSpeed = PPApplication.dpToPx(50);
        float deltaM = PPApplication.dpToPx((int) distance);
        swipeOffset += deltaM;
        boolean handled = false;

        if (Math.abs(swipeOffset) > minSpeed && !swiped) {
            analytics.trackContentOpened(page.getFolio().getIssue(), "container", null, page.getItemId());

            boolean swipeRight = swipeOffset > 0;
            boolean toNext = swipeRight == action.isReverseDirection();
            // The second argument is true when the container does not allow circular swiping. The
            // transition uses the container's configured duration.
            page.requestTile(toNext, !page.allowsCircularSwiping(), page.getStateTransitionDuration(), null);
            // Stays set until the next onDown, so further scroll events in the same gesture do not
            // request more tiles.
            swiped = true;
            handled = true;
        }
        return handled;
    }


}
