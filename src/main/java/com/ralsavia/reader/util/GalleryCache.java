package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory LRU cache of gallery bitmaps, bounded by their total size in bytes.
 */

public class GalleryCache {

    private final Map<String, Bitmap> bitmaps = Collections
            .synchronizedMap(new LinkedHashMap<>(10, 1.5f, true));//Last argument true for LRU ordering

    private long limit = 1000000;

    public GalleryCache() {
        setLimit(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setLimit(long new_limit) {
        limit = new_limit;
        Log.i("Reader", "PPGalleryCache.setLimit - Limit: " + (double) limit / 1024.0 / 1024.0 + "MB");
    }

    public Bitmap get(String id) {
        try {
            if (!bitmaps.containsKey(id))
                return null;
            return bitmaps.get(id);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void put(String id, Bitmap bitmap) {
        try {
            if (bitmaps.containsKey(id)) {
                size -= sizeOf(bitmaps.get(id));
            }

            bitmaps.put(id, bitmap);
            size += sizeOf(bitmap);
            checkSize();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private long size = 0;

    /**
     * check if the cache is bigger than the allowed size, and if so purges the
     * least used items
     */
    private void checkSize() {
        Log.i("Reader", "PPGalleryCache.checkSize - Cache size: " + size + " length: " + bitmaps.size());
        if (size > limit) {
            // least recently accessed item will be the first one iterated
            Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();

                size -= sizeOf(entry.getValue());
                iter.remove();
                if (size <= limit)
                    break;
            }
            Log.i("Reader", "PPGalleryCache.checkSize - new size " + bitmaps.size());
        }
    }

    public void clear() {
        try {
            bitmaps.clear();
            size = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    long sizeOf(Bitmap img) {
        return img == null ? 0 : img.getRowBytes() * img.getHeight();
    }
}
