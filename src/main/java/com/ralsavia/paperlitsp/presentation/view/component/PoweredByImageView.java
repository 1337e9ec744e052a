/*
 * Logo view for the "powered by" mark: isLogoEnabled reports the configuration's powered-by
 * visibility, and getDrawableId supplies that logo drawable for LogoImageView.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.paperlitsp.R;

public class PoweredByImageView extends LogoImageView {
    public PoweredByImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isLogoEnabled() {
        return configuration.isPoweredByLogoVisible();
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.powered_by_logo;
    }
}
