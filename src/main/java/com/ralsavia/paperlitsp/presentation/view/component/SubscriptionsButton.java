/*
 * Builds a bottom-bar button in code, with no XML attributes, and sets its whole look in the
 * constructor. The background is a rounded rectangle in the first accent background colour with a
 * thin outline, the text uses the first accent tint colour, and the text is shown as written
 * rather than in capitals.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;

/**
 * Bottom bar button that opens the subscriptions.
 */
public class SubscriptionsButton extends PPButton {

    public SubscriptionsButton(Context context) {
        super(context, null);
        GradientDrawable background = new GradientDrawable();
        // The corner radius is 4 dp converted to pixels for the device density, while the stroke
        // width of 2 on the next lines is passed as raw pixels.
        background.setCornerRadius(RalsaviaUtilities.dpToPx(context, 4));
        background.setColor(ViewUtils.getColor(context, R.color.accent_background_color_1));
        background.setStroke(2, ViewUtils.getColor(context, R.color.accent_tint_color_1));
        setBackground(background);
        setTextColor(ViewUtils.getColor(context, R.color.accent_tint_color_1));
        setAllCaps(false);
    }
}
