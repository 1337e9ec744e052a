/*
 * Page image view that removes its own background after the base class has set a new bitmap.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralsavia.folioreader.spine.ItemSource;
import com.ralsavia.folioreader.spine.SpineItem;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.BitmapLruCache;

/**
 * Page image view that clears its background once an image is set
 *
 */
public class SimplePageImageView extends PageImageView {

    public SimplePageImageView(Context context, ItemSource source, SpineItem data, float scale, BitmapLruCache delegate) {
        super(context, source, data, scale, delegate);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        // Runs after the base call, so any background stays visible until the bitmap has been set.
        ViewUtils.setBackground(this, null);
    }
}
