/*
 * Binds the sign-in activity's loading overlay to its loadingSpinner field and routes the
 * overlay's clicks to onSpinnerClicked. unbind clears both the field and the click listener, and
 * it may be called only once.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;

public class SPSignInActivity_ViewBinding implements Unbinder {
    private SPSignInActivity activity;
    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View spinnerView;

    public SPSignInActivity_ViewBinding(SPSignInActivity activity, View view) {
        this.activity = activity;
        // The view is looked up once and then both cast for the field and used for the click
        // listener.
        View view2 = Utils.findRequiredView(view, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner' and method 'onSpinnerClicked'");
        activity.loadingSpinner = Utils.castView(view2, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner'", FrameLayout.class);
        this.spinnerView = view2;
        // ButterKnife's debouncing listener drops clicks that arrive right after a previous one.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onSpinnerClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SPSignInActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.loadingSpinner = null;
            // Removing the listener releases the anonymous listener's reference to the activity.
            this.spinnerView.setOnClickListener(null);
            this.spinnerView = null;
        }
    }
}
