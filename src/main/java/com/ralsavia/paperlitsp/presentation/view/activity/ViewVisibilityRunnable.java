/*
 * A Runnable that applies a stored View visibility constant later, such as when posted to a
 * handler; the finishing check runs at run time, so a view whose activity began finishing
 * meanwhile keeps its state.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.view.View;

/**
 * Sets the visibility of a view, unless its activity is finishing.
 */
public class ViewVisibilityRunnable implements Runnable {

    private final View view;
    private final Activity activity;
    private final int visibility;

    public ViewVisibilityRunnable(View view, Activity activity, int visibility) {
        this.view = view;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // A null view is skipped, but activity is used without a check and must not be null.
        if (view != null && !activity.isFinishing()) {
            view.setVisibility(visibility);
        }
    }
}
