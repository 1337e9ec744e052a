/*
 * Maps one bitmap to another; BitmapBlurrer implements it with a blur.
 */
package com.ralsavia.paperlitsp.presentation.view.component.drawing;

import android.graphics.Bitmap;

public interface BitmapTransform {
    Bitmap transform(Bitmap bitmapToBlur);
}
