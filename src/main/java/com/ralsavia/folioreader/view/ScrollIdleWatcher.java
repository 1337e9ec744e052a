package com.ralsavia.folioreader.view;

import android.os.Handler;

/**
 * A scroll chaser that repeatedly posts itself and compares the current scroll
 * value to the previous one.
 * Once the scroll has settled it fires the onScrollIdle() callback.
 *
 * Not a timer - relies on Android posting events on the same thread,
 * and only fires up if the scroll hasn't changed between position values.
 */
public class ScrollIdleWatcher implements Runnable {

    private final StackHorScrollView scrollView;

    private int savedScrollY;
    private Handler handler;

    private boolean settling;

    public ScrollIdleWatcher(StackHorScrollView target) {
        handler = new Handler();

        settling = false;
        scrollView = target;
    }

    /**
     * start watching
     */
    public void startWatching() {
        savedScrollY = scrollView.getScrollY();
        settling = true;

        handler.post(this);
    }

    /**
     * stop watching
     */
    public void stopWatching() {
        settling = false;
        handler.removeCallbacks(this);
    }

    /**
     * evaluates the scroll position,
     * keeps on checking as long as the scroll is progressing
     * alerts us once it has settled
     */
    @Override
    public void run() {
        int newScrollY = scrollView.getScrollY();
        if(newScrollY == savedScrollY) {
            stopWatching();
            scrollView.onScrollIdle();
        } else {
            savedScrollY = newScrollY;

            handler.post(this);
        }
    }

    /**
     * @return true while waiting for the scroll to settle
     */
    public boolean isSettling() {
        return settling;
    }
}
