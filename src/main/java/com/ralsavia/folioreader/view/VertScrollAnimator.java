/*
 * Drives the vertical animation by reposting one Runnable on the view each frame: it advances the
 * OverScroller and applies its current Y through applyScrollY until the scroller finishes. mode
 * records whether a straight scroll (0) or a fling (1) is running, -1 when idle, and decides what
 * happens when it ends.
 */
package com.ralsavia.folioreader.view;

import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

/**
 * Animates the vertical scroll of a StackVertScrollView with an OverScroller,
 * either as a straight scroll or as a fling.
 *
 */
public class VertScrollAnimator {

    private OverScroller scroller;
    private StackVertScrollView view;

    private int mode = -1;

    public VertScrollAnimator(StackVertScrollView targetView) {
        view = targetView;

        scroller = new OverScroller(targetView.getContext(), new DecelerateInterpolator());
    }

    private Runnable scrollRunnable = new Runnable() {
        public void run() {
            scroller.computeScrollOffset();
            view.applyScrollY(scroller.getCurrY());

            if(scroller.isFinished()) {
                // Ending hands control back to the view: straight scrolls report the position,
                // flings may snap to a page.
                view.removeCallbacks(this);
                onAnimationFinished();
            } else {
                view.post(this);
            }
        }
    };

    public void startScroll(int startX, int startY, int dx, int dy) {
        // Stopping first removes the posted Runnable so two loops never drive the scroller at
        // once.
        stop();

        mode = 0;

        scroller.startScroll(startX, startY, dx, dy);
        view.post(scrollRunnable);
    }

    public void startFling(int startX, int startY, int initialVelocityX, int initialVelocityY, int minX, int maxX,
                           int minY, int maxY) {
        stop();

        mode = 1;

        scroller.fling(startX, startY, initialVelocityX, initialVelocityY, minX, maxX, minY, maxY);
        view.post(scrollRunnable);
    }

    /**
     * stops the view animation and the scroller
     */
    public void stop() {
        view.removeCallbacks(scrollRunnable);
        if(scroller != null) {
            scroller.forceFinished(true);
        }

        mode = -1;
    }

    /**
     * little state machine
     */
    private void onAnimationFinished() {
        switch(mode) {
            case 0: // straight scroll
                view.notifyScrollPosition();
                break;

            case 1:
                // fling
                if(view.canSnapToPage()) {
                    // The page is re-read from the offset where the fling stopped, then moved one
                    // page further in the last scroll direction.
                    view.updateCurrPage(); // page will be set depending on curr position
                    view.snapToNextPage();
                } else {
                    view.notifyScrollPosition();
                }
                break;
        }

        mode = -1;
    }

    /**
     * True from startFling until the fling ends or stop is called; settleOnPage uses it to avoid
     * snapping mid-fling.
     */
    public boolean isFlinging() {
        return mode == 1;
    }
}
