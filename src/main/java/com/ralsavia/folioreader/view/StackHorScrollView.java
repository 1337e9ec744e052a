package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.R;

/**
 * Horizontal StackView
 * <p/>
 * Scrolling is applied explicitly through scrollToX(); the regular scrollTo() is ignored.
 * <p/>
 * After a fling a ScrollIdleWatcher keeps checking the scroll position and,
 * once the scroll is idle, updates the stack position.
 */
public class StackHorScrollView extends HorizontalScrollView {

    ScrollIdleWatcher settleChecker;

    public StackHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSettleChecker();
    }

    private void initSettleChecker() {
        settleChecker = new ScrollIdleWatcher(this);
    }

    private ContentStackView getContentStack() {
        return (ContentStackView) findViewById(R.id.folio_contentstack);
    }

    /**
     * used instead of scrollTo(), which is ignored by this view
     */
    public void scrollToX(int x) {
        super.scrollTo(x, 0);

        getContentStack().refresh();
    }

    /**
     * starts watching for the scroll to settle before flinging
     */
    @Override
    public void fling(int velocityX) {
        settleChecker.startWatching();
        super.fling(velocityX);
    }

    /**
     * updates the stack position unless the watcher is still waiting for the scroll to settle
     */
    public void settleScroll() {
        if(!settleChecker.isSettling())
            updateStackPosition();
    }

    /**
     * callback when scroll is idle
     */
    public void onScrollIdle() {
        updateStackPosition();
    }

    public void updateStackPosition() {
        ContentStackView stack = getContentStack();
        stack.refreshView();

        ContentStack model = stack.getStackData();
        if(model != null)
            model.setDefaultIndex(getScrollX());
    }

    /**
     * reset the visual view to the first item
     */
    public void resetScroll() {
        super.scrollTo(0, 0);
    }

    /**
     * touch events are not intercepted by this view
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * ignored, scrolling goes through scrollToX()
     */
    @Override
    public void scrollTo(int x, int y) {
    }
}
