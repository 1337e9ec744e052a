/*
 * Page image view drawn through an image matrix. When zoomed, a region's bitmap is offset to that
 * region's top-left corner. When not zoomed, the bitmap may be kept as pending. clear shows that
 * pending bitmap as the background before removing the drawable. recycleBitmaps also frees it.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.folioreader.spine.ItemSource;
import com.ralsavia.folioreader.spine.SpineItem;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.BitmapLruCache;

/**
 * Page image view that translates the bitmap to the rendered region when zoomed
 *
 */
public class TranslatedPageImageView extends PageImageView {

    // last bitmap set while not zoomed in
    private Bitmap pendingBitmap;

    public TranslatedPageImageView(Context context, ItemSource source, SpineItem data, float scale, BitmapLruCache delegate) {
        super(context, source, data, scale, delegate);

        // The MATRIX scale type is needed for the setImageMatrix translations to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        Matrix m = getImageMatrix();
        Matrix trans = new Matrix(m);
        trans.reset();

        // Example: a portion starting at 512,256 shifts the bitmap 512 px right and 256 px down.
        // With no portion it stays at the origin.
        if(getZoomLevel() > 1) {
            Rect portion = getRenderPortion();
            if(portion != null) {
                trans.postTranslate(portion.left, portion.top);
            }
        } else if(renderedBitmap != image) {
            pendingBitmap = bitmap;
        }

        setImageMatrix(trans);
    }

    private void showPendingBitmap() {
        if(pendingBitmap != null && !pendingBitmap.isRecycled())
            ViewUtils.setBackground(this, new BitmapDrawable(getContext().getResources(), pendingBitmap));
    }

    @Override
    public void clear() {
        cancelRender();

        // keep the last bitmap visible as background
        showPendingBitmap();

        // The drawable is dropped on a later message, after the background has been set.
        post(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(null);
            }
        });
    }

    @Override
    public void recycleBitmaps() {
        super.recycleBitmaps();

        if(pendingBitmap != null && !pendingBitmap.isRecycled())
            pendingBitmap.recycle();
    }
}
