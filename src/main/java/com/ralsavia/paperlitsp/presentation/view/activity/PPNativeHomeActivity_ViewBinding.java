/*
 * Binds the views of the native home activity's layout to the activity's fields and clears them
 * again. The constructor looks up each view by id inside the given root view and assigns it to the
 * matching activity field. unbind reverses this by nulling every field. A binding may be unbound
 * only once.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.reader.view.PPTextView;

public class PPNativeHomeActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind. A null value marks the binding as already
     * cleared, and unbind checks for it.
     */
    private PPNativeHomeActivity activity;

    public PPNativeHomeActivity_ViewBinding(PPNativeHomeActivity activity, View view) {
        this.activity = activity;
        // The quoted string only names the field in the error ButterKnife raises when the id is
        // absent from the layout or the view has another type.
        activity.newsstandToolbar = Utils.findRequiredViewAsType(view, R.id.native_home_activity_toolbar_newsstand_level, "field 'newsstandToolbar'", CustomToolbar.class);
        // Both swipe areas are bound as plain View with no cast, so any view class in the layout
        // fits them.
        activity.swipeIgnoreArea = Utils.findRequiredView(view, R.id.native_home_activity_menu_swipe_ignore_area, "field 'swipeIgnoreArea'");
        activity.swipeSensibleArea = Utils.findRequiredView(view, R.id.native_home_activity_menu_swipe_sensible_area, "field 'swipeSensibleArea'");
        activity.loadingErrorLabel = Utils.findRequiredViewAsType(view, R.id.native_home_activity_error_label, "field 'loadingErrorLabel'", PPTextView.class);
        activity.loadingLayout = Utils.findRequiredViewAsType(view, R.id.native_home_activity_loading_progress, "field 'loadingLayout'", FrameLayout.class);
        activity.loadingProgressBar = Utils.findRequiredViewAsType(view, R.id.native_home_activity_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
        activity.homeSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.fragment_tabbed_container_tab_layout, "field 'homeSlidingTabLayout'", SlidingTabLayout.class);
        activity.homeViewPager = Utils.findRequiredViewAsType(view, R.id.home_viewpager, "field 'homeViewPager'", HomeViewPager.class);
        activity.nativeHomeSelectionBar = Utils.findRequiredViewAsType(view, R.id.items_selection_bar, "field 'nativeHomeSelectionBar'", NativeHomeSelectionBar.class);
    }

    @Override
    public void unbind() {
        // The reference is copied into a local before it is nulled, so the activity's fields can
        // still be cleared after the binding drops it. A second call sees null and throws.
        PPNativeHomeActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.newsstandToolbar = null;
            activity.swipeIgnoreArea = null;
            activity.swipeSensibleArea = null;
            activity.loadingErrorLabel = null;
            activity.loadingLayout = null;
            activity.loadingProgressBar = null;
            activity.homeSlidingTabLayout = null;
            activity.homeViewPager = null;
            activity.nativeHomeSelectionBar = null;
        }
    }
}
