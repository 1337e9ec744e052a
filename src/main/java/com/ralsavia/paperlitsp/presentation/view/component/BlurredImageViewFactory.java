/*
 * Supplies views to a ViewSwitcher by handing out two blurred URL image views in turn, one for the
 * back and one for the front. Each view is built on its first request and kept in a field, so
 * later requests for the same slot get the same instance back.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class BlurredImageViewFactory implements ViewSwitcher.ViewFactory {

    private final Context context;
    /**
     * Starts false, so the first makeView call builds the back image and the second builds the
     * front.
     */
    private boolean showingFront = false;

    private ImageView backImage;
    private ImageView frontImage;

    public BlurredImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        ImageView result;

        // Alternates between two cached views so the switcher always gets a distinct one
        if (showingFront) {
            result = frontImage = createImageView(frontImage);
        } else {
            result = backImage = createImageView(backImage);
        }

        showingFront = !showingFront;
        return result;
    }

    private ImageView createImageView(ImageView image) {
        ImageView result = image;

        if (result == null) {
            result = new BlurredCachedUrlImageView(context);
            // Both views crop to fill and match their parent, so they cover the same area inside
            // the switcher.
            result.setScaleType(ImageView.ScaleType.CENTER_CROP);
            result.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            result.setBackgroundColor(Color.TRANSPARENT);
        }

        return result;
    }

}
