/*
 * Scrolls a vertical content stack page by page: scroll requests go through scrollToY, which stops
 * any running animation, and applyScrollY, which records the direction of travel and the page
 * under the new offset and refreshes the stack. When the stack is not zoomed in and its model does
 * not support the current orientation, scroll ends snap to a page through VertScrollAnimator;
 * otherwise flings run freely and the position is only reported to the stack model. The animator
 * calls applyScrollY for each frame and calls back into notifyScrollPosition, canSnapToPage,
 * updateCurrPage and snapToNextPage when it finishes.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.R;

/**
 * Vertical orientation stacked content view
 */
public class StackVertScrollView extends GuardedScrollView {

    private int currPage;
    /**
     * +1 after a move down, -1 after a move up; snapToNextPage adds it to currPage.
     */
    private int scrollDirection;
    private VertScrollAnimator scroller;

    public StackVertScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroller();
    }

    private void initScroller() {
        scroller = new VertScrollAnimator(this);
    }

    private ContentStackView getContentStack() {
        return (ContentStackView) findViewById(R.id.folio_contentstack);
    }

    public void updateCurrPage() {
        ContentStackView stack = getContentStack();
        if(stack != null) {
            currPage = stack.getPageAtOffset(getScrollY());
        }
    }


    /**
     * Unlike updateCurrPage, this expects the content stack to be present.
     */
    public void updateCurrPageAt(int y) {
        currPage = getContentStack().getPageAtOffset(y);
    }

    public void scrollToAndSnap(int delta) {
        scrollToY(delta);

        if(canSnapToPage()) {
            animateToPosition(currPage, 0);
        } else {
            notifyScrollPosition();
        }
    }

    @Override
    public void scrollToY(int y) {
        // Stopping first keeps a running animation from overwriting the requested position on its
        // next frame; the animator calls applyScrollY directly so its own frames don't stop it.
        if(scroller != null)
            scroller.stop();

        applyScrollY(y);
    }

    protected void applyScrollY(int y) {
        // Equal offsets return early, so scrollDirection keeps the last non-zero direction.
        if(y == getScrollY())
            return;

        int currY = getScrollY();
        if(y > currY)
            scrollDirection = 1; // going down
        else if(y < currY)
            scrollDirection = -1; // going up
        else
            scrollDirection = 0;

        super.scrollToY(y);
        updateCurrPageAt(y);

        getContentStack().refresh();
    }

    /**
     * snaps to the next page when allowed, otherwise reports the scroll position
     */
    public void settleOnPage() {
        // no snapping while a fling is in progress
        if(!scroller.isFlinging() && canSnapToPage()) {
            snapToNextPage();
        } else {
            notifyScrollPosition();
        }
    }

    /**
     * tell the stack where we are
     */
    public void notifyScrollPosition() {
        updateCurrPage();
        ContentStackView stack = getContentStack();
        stack.refreshView();

        ContentStack data = stack.getStackData();
        // The model receives the scroll offset through setPageIndex.
        if(data != null)
            data.setPageIndex(getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never steals touches from child views; its own touch handling is left to
        // GuardedScrollView.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void snapToPage() {
        if(canSnapToPage()) {
            animateToPosition(currPage, 0);
        } else {
            notifyScrollPosition();
        }
    }

    public void snapToPageIfAllowed() {
        if(canSnapToPage())
            animateToPosition(currPage, 0);
    }

    @Override
    public void fling(int velocity) {
        ContentStackView stack = getContentStack();
        // Zoomed in or with an orientation-supporting model, the fling runs freely between offset
        // 0 and the stack's max scroll; otherwise it snaps one page in the last direction.
        if(shouldFlingScroll()) {
            int x1 = getScrollY();
            int x2 = stack.getMaxScroll(false);

            scroller.startFling(0, x1, 0, velocity, 0, 0, 0, x2);
        } else {
            snapToNextPage();
        }
    }

    /**
     * Returns true when the stack or model is missing; snapping is off only for a model supporting
     * the current orientation or a zoom above 1.
     */
    public boolean canSnapToPage() {
        ContentStackView stack = getContentStack();
        if(stack != null) {
            ContentStack model = stack.getStackData();
            if(model != null) {
                if(model.supportsOrientation(getResources().getConfiguration().orientation))
                    return false;

                if(stack.getZoomLevel() > 1)
                    return false;
            }
        }

        return true;
    }

    protected void snapToNextPage() {
        // Example: currPage 3 after scrolling down snaps to page 4, after scrolling up to page 2.
        animateToPosition(currPage + scrollDirection, 0);
    }

    /**
     * animates the scroll to the given page
     */
    public void animateToPosition(int page, float fraction) {
        ContentStackView stack = getContentStack();
        int scrollTo = stack.getOffsetForPage(page, fraction);
        int scrollFrom = getScrollY();

        // The animator takes a delta, so the target offset is made relative to the current one.
        scroller.startScroll(0, scrollFrom, 0, scrollTo - scrollFrom);
    }

    /**
     * Nearly the opposite of canSnapToPage, except that a zoom above 1 counts even without a
     * model.
     */
    private boolean shouldFlingScroll() {
        ContentStackView stack = getContentStack();
        if(stack != null) {
            if(stack.getZoomLevel() > 1)
                return true;

            ContentStack model = stack.getStackData();
            if(model != null && model.supportsOrientation(getResources().getConfiguration().orientation)) {
                return true;
            }
        }

        return false;
    }

    public int getCurrPage() {
        return currPage;
    }

    /**
     * ignored, scrolling goes through scrollToY()
     */
    @Override
    public void scrollTo(int x, int y) {
    }
}
