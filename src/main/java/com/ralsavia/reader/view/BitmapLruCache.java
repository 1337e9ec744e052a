package com.ralsavia.reader.view;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * A memory cache of bitmaps, limited by their size in kilobytes; the least recently used
 * ones go first.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            put(key, bitmap);
        }
    }

    public void clear() {
        evictAll();
    }
}
