/*
 * Image view that blurs each bitmap drawable set on it before handing it to its cached-URL parent,
 * with change animation turned on; any other drawable is shown as no image.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.ralsavia.paperlitsp.presentation.view.component.drawing.BitmapBlurrer;
import com.ralsavia.paperlitsp.presentation.view.component.drawing.BitmapTransform;

public class BlurredCachedUrlImageView extends CachedApiUrlImageView
{
    private BitmapTransform filter;

    public BlurredCachedUrlImageView(Context context)
    {
        super(context);
        init(context);
    }

    public BlurredCachedUrlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        this.animateChanges = true; // animate
        // One blur transform is built here and reused by every later setImageDrawable call.
        this.filter = new BitmapBlurrer(context, 14);
    }

    @Override
    public void setImageURI(Uri uri)
    {
        // Only delegates to the parent; blurring happens in setImageDrawable.
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // blurs the bitmap img
        BitmapDrawable drawablefiltered = null;
        // Null and non-bitmap drawables fail this test, so the parent receives null and the view
        // is cleared.
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bmImg = ((BitmapDrawable) drawable).getBitmap();
            // Passing the context's resources lets the new drawable scale the blurred bitmap for
            // screen density.
            drawablefiltered = new BitmapDrawable(getContext().getResources(), filter.transform(bmImg));
        }

        super.setImageDrawable(drawablefiltered);
    }
}
