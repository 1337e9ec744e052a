/*
 * Loads one bitmap off the main thread and hands it to a display target on the main thread. A
 * queue runs it as a Runnable; run fetches a bitmap scaled to the requested size through the image
 * loader, then posts the result to the main looper. cancel may be called from any thread, and it
 * stops both the load and the delivery.
 */
package com.ralsavia.paperlitsp.bitmap.task;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;
import com.ralsavia.reader.util.logging.Logger;

public class BitmapLoader implements Runnable {

    private ImageLoader.BitmapTarget target;
    private ImageLoader bitmapSource;
    private HttpConnectionFactory options;
    private final String url;

    private final SPApplication context;

    private int width;
    private int height;

    /**
     * Set by cancel and read through isCancelled; both hold the lock, so a cancel that has
     * returned is seen by every later check.
     */
    private volatile boolean cancelled = false;
    private final Object lock = new Object();

    public BitmapLoader(SPApplication context, ImageLoader bitmapSource, String url,
                        ImageLoader.BitmapTarget target, HttpConnectionFactory options,
                        int width, int height) {
        this.bitmapSource = bitmapSource;
        this.url = url;
        this.target = target;
        this.options = options;

        this.width = width;
        this.height = height;

        this.context = context;
    }

    /**
     * Clearing target as well as setting the flag means a bitmap already posted to the main thread
     * is dropped in showBitmap, even if cancel came after deliver's check.
     */
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            target = null;
        }
    }

    private boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public void run() {
        Logger.debug("Getting the bitmap ["+url+"] - view size: "+width+"x"+height);

        // A task cancelled while still waiting in the queue returns here without starting the
        // load.
        if (isCancelled()) {
            return;
        }

        // A null result ends the task quietly, and the target is never told.
        Bitmap bitmap = bitmapSource.loadBitmap(url, width, height,  options);

        if (bitmap != null) {
            deliver(bitmap);
        }
    }

    private void deliver(final Bitmap bitmap) {
        // This is checked again because the load may take long and cancel may have been called
        // meanwhile.
        if (isCancelled()) {
            return;
        }

        // The target is only touched on the main looper's thread, while run itself executes on the
        // worker that dequeues it.
        new Handler(context.getMainLooper()).post(() -> showBitmap(bitmap));
    }

    private void showBitmap(Bitmap bitmap) {
        // The field is copied into a local so the null check and the call use the same reference,
        // even if cancel clears the field in between.
        ImageLoader.BitmapTarget target = this.target;
        if (target != null) {
            target.setImageBitmap(bitmap);
        }
    }
}
