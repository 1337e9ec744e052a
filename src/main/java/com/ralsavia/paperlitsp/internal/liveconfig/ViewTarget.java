/*
 * Wraps an Android View as a configuration item, returned by getView, and treats two targets as
 * equal when their wrapped views are equal.
 */
package com.ralsavia.paperlitsp.internal.liveconfig;

import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigurationItemView;

public abstract class ViewTarget implements ConfigurationItemView {

    private View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean equals(Object o) {

        if (o == this)
            return true;

        if (o == null || !(o instanceof ViewTarget))
            return false;

        ViewTarget vt = (ViewTarget) o;

        // Two targets that both wrap null compare unequal, because a null view on the other side
        // returns false before equals runs.
        if (vt.getView() == null || !vt.getView().equals(view))
            return false;

        return true;
    }
}
