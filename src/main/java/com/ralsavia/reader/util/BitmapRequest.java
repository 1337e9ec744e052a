/*
 * Starts an asynchronous bitmap load for the url as soon as the request is constructed, after
 * handing all arguments to ThumbnailHolder. The inner callback stores the delivered bitmap, and
 * getBitmap exposes it, returning null until it arrives.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.cache.BitmapLoader;
import com.ralsavia.reader.util.cache.CacheCallback;

public class BitmapRequest extends ThumbnailHolder {

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so this callback already exists when the load starts.
     */
    private final BitmapCallback callback = new BitmapCallback();

    private Bitmap loadedBitmap;

    public BitmapRequest(String url,
                         BitmapDrawableLoader bitmapLoader,
                         int controlWidth,
                         int controlHeight,
                         StringFilter filter) {
        super(url, bitmapLoader, controlWidth, controlHeight, filter);
        new BitmapLoader().loadBitmapAsync(url, callback);
    }

    @Override
    public Bitmap getBitmap() {
        return loadedBitmap;
    }

    private class BitmapCallback extends CacheCallback {
        @Override
        public void onBitmap(@NonNull String path, @NonNull Bitmap bitmap) {
            // Keeps the base CacheCallback handling before storing the result.
            super.onBitmap(path, bitmap);
            loadedBitmap = bitmap;
        }
    }

}
