/*
 * Binds the splash screen's sponsor logo view to the activity's field, failing if the id is
 * missing or has another type. unbind nulls the field, and a second call throws.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;

public class SPSplashScreenActivity_ViewBinding implements Unbinder {
    private SPSplashScreenActivity activity;

    public SPSplashScreenActivity_ViewBinding(SPSplashScreenActivity activity, View view) {
        this.activity = activity;
        activity.sponsorLogoImageView = Utils.findRequiredViewAsType(view, R.id.sp_splash_sponsor_logo, "field 'sponsorLogoImageView'", CachedUrlImageView.class);
    }

    @Override
    public void unbind() {
        // A null activity means unbind already ran, so this second call throws.
        SPSplashScreenActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.sponsorLogoImageView = null;
        }
    }
}
