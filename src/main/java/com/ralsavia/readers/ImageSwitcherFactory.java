package com.ralsavia.readers;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * View factory for the ImageSwitcher, allows to use 2 different ImageView objects.
 * So that you can load one for page index 1 and the other page for the index 2.
 * This way is possible to make an animation between the 2 images.
 *
 *
 */
public class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {
    private final Context context;
    private ImageView firstImage;
    private ImageView secondImage;
    private boolean useFirstImage = false;

    /**
     * @param cont
     *            the view context
     */
    public ImageSwitcherFactory(Context cont) {
        context = cont;
    }

    @Override
    public View makeView() {
        ImageView imageView;
        if (useFirstImage) {
            imageView = ensureImageView(firstImage);
        } else {
            imageView = ensureImageView(secondImage);
        }
        useFirstImage = !useFirstImage;
        return imageView;
    }

    private ImageView ensureImageView(ImageView iv) {
        if (iv == null) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            iv.setBackgroundColor(0x00000000);
        }
        return iv;
    }
}
