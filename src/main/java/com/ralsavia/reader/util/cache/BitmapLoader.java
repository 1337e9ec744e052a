/*
 * Turns a URL into a decoded Bitmap: getBitmap first checks a shared list of up to four recently
 * decoded bitmaps, and otherwise asks ResourceCache for a local file and decodes it, retrying
 * after out-of-memory errors. The recent list is static, and every access to it, including
 * Companion.clear, locks on BitmapLoader.class. loadBitmapAsync queues the download and decodes in
 * a BitmapDecodingCallback, while downloadBitmap reads straight from the network without the
 * cache.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ralsavia.reader.util.encryption.ObfUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;

/**
 * Manages bitmaps downloaded.
 */

public final class BitmapLoader {

    public static final Companion Companion = new Companion();
    /**
     * Bitmaps decoded with recent set, oldest at index 0; shared by all instances and guarded by
     * the class lock.
     */
    private static final Stack<CachedBitmap> recentBitmaps = new Stack<>();

    private final int defaultMaxAge;
    private final ObfUtility streamOpener;

    public BitmapLoader() {
        defaultMaxAge = 3600;
        streamOpener = new ObfUtility();
    }

    public final Bitmap getBitmap(String url, boolean ignoreCache, boolean recent) throws IOException {
        return getBitmap(url, defaultMaxAge, ignoreCache, recent);
    }

    /**
     * Returns null when ResourceCache yields no file and throws IOException when the file cannot
     * be decoded.
     */
    public final Bitmap getBitmap(String url, int maxAge, boolean ignoreCache, boolean recent) throws IOException {
        long start = System.currentTimeMillis();

        if (recent) {
            // Check the most recently decoded bitmaps
            synchronized (BitmapLoader.class) {
                for (CachedBitmap bitmapData : recentBitmaps) {
                    // A hit returns the shared instance with no download or new decode, and leaves
                    // its position in the list unchanged.
                    if (bitmapData.url.compareTo(url) == 0) {
                        return bitmapData.bitmap;
                    }
                }
            }
        }

        File file = null;
        DownloadRequest req = new DownloadRequest(url);
        req.setMaxAge(maxAge);
        req.setIgnoreCache(ignoreCache);
        file = ResourceCache.getInstance().loadFile(req);

        if (recent) {
            synchronized (BitmapLoader.class) {
                // Makes room before decoding: with four entries, index 0 is recycled and removed,
                // leaving three, so the new bitmap brings the list back to four. This runs even if
                // decoding later fails.
                while (recentBitmaps.size() >= 4) {
                    CachedBitmap bitmap = recentBitmaps.get(0);
                    bitmap.bitmap.recycle();
                    recentBitmaps.remove(0);
                }
            }
        }

        // try 5 times to decode - if the memory is low, it is possible for this to fail
        if (file != null) {
            // Up to five attempts; only an OutOfMemoryError leads to another attempt, and any
            // other exception leaves the loop at once.
            for (int i = 0; i < 5; ++i) {
                InputStream bis = null;
                try {
                    try {
                        bis = streamOpener.openInputStream(file);

                        Bitmap bitmap = BitmapFactory.decodeStream(bis);

                        // decodeStream returns null for unreadable data; the stream is closed and
                        // the corrupt file deleted from disk, and the IOException is not caught by
                        // the retry handler below.
                        if (bitmap == null) {
                            String msg = "PPCache.getBitmapFromDiskCache - decode error in file "
                                    + file.getAbsolutePath() + ", size: " + file.length() + ", url: "
                                    + url;
                            Log.e("Reader", msg);
                            bis.close();
                            bis = null;
                            file.delete();
                            throw new IOException(msg);
                        }

                        if (recent) {
                            synchronized (BitmapLoader.class) {
                                recentBitmaps.add(new CachedBitmap(url, bitmap));
                            }
                        }

                        long diff = System.currentTimeMillis() - start;
                        Log.d("Reader", "PPCache.getBitmapFromDiskCache - decoded (" + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + diff + "ms): " + url);
                        return bitmap;
                    } catch (java.lang.OutOfMemoryError e) {
                        Log.e("Reader", "PPCache.getBitmapFromDiskCache - out of memory exception while decoding url: " + url);
                        synchronized (BitmapLoader.class) {
                            for (CachedBitmap bitmapObj : recentBitmaps) {
                                bitmapObj.bitmap.recycle();
                            }
                            recentBitmaps.clear();
                        }
                        System.gc();
                        continue;
                    }
                } finally {
                    if (bis != null) {
                        bis.close();
                    }
                }
            }
            // Reached only after five out-of-memory failures.
            throw new IOException("PPCache.getBitmapFromDiskCache - " + url + " could not be decoded");

        } else {
            return null;
        }
    }

    public final void loadBitmapAsync(String url, CacheCallback pHandler) {
        loadBitmapAsync(url, defaultMaxAge, pHandler);
    }

    public final void loadBitmapAsync(String url, int maxAge, CacheCallback pHandler) {
        // The max age is also handed to the callback, which uses it as the max age when it decodes
        // the finished file.
        BitmapDecodingCallback decodingCallback = new BitmapDecodingCallback(pHandler, maxAge);
        ResourceCache.getInstance().queueUrlDownload(url, maxAge, decodingCallback);
    }

    /**
     * Fetches and decodes directly over the network, bypassing ResourceCache and the recent list;
     * returns null when the data cannot be decoded.
     */
    public final Bitmap downloadBitmap(final String url) throws Exception {
        Bitmap bitmap = null;
        URL imageUrl = new URL(url);
        URLConnection connection = imageUrl.openConnection();
        connection.connect();
        InputStream is = connection.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is, 1024 * 8);
        bitmap = BitmapFactory.decodeStream(bis);
        bis.close();
        if (is != null)
            is.close();

        return bitmap;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Recycles and forgets the most recently decoded bitmaps.
         */
        public final void clear() {
            // Uses the same lock as getBitmap, so the list is not changed while it is being
            // recycled.
            synchronized (BitmapLoader.class) {
                for (CachedBitmap cached : recentBitmaps) {
                    cached.bitmap.recycle();
                }
                recentBitmaps.clear();
            }
        }
    }
}
