/*
 * Logo view for the paywall header: isLogoEnabled reports the configuration's paywall visibility,
 * and getDrawableId supplies the paywall header drawable for LogoImageView.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.paperlitsp.R;

public class PaywallHeaderImageView extends LogoImageView {
    public PaywallHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isLogoEnabled() {
        return configuration.isPaywallVisible();
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.paywall_header;
    }
}
