/*
 * Background job that renders one page bitmap for a PageImageView. The constructor copies the
 * view's loader, zoomed size, source and zoom level. run then loads either a region or a whole
 * scaled bitmap, and posts the result to the main thread for the callback. A cancel flag, guarded
 * by the task's monitor, is checked before loading and again before posting.
 */
package com.ralsavia.folioreader.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.RenderScale;

/**
 * Loads a region of a bitmap
 *
 */
class TileRenderTask implements Runnable {

    interface RenderCallback {
        void onRendered(Bitmap rendered);
    }

    private Rect region;

    private Bitmap result;

    private boolean cancelled;

    private Folio.ContentType contentType;
    private boolean htmlSource;
    private String assetSource;
    private BitmapLoader retriever;

    private float zoomLevel;
    private int zoomedHeight, zoomedWidth;
    private long startTime;

    private RenderCallback callback;

    /**
     * Values are copied here, so the render uses the view's state at creation time even if the
     * view changes while the task waits.
     */
    TileRenderTask(PageImageView view, Rect portion, RenderCallback target) {
        region = portion;

        callback = target;

        retriever = view.getImageRetriever();
        zoomedWidth = view.getZoomedWidth();
        zoomedHeight = view.getZoomedHeight();
        assetSource = view.getAssetSource();
        contentType = view.getContentType();
        htmlSource  = view.isFromHtmlSource();
        zoomLevel   = view.getZoomLevel();

        cancelled = false;
    }

    @Override
    public void run() {
        if(isCancelled()) {
            return;
        }

        startTime = System.currentTimeMillis();

        RenderScale scale = new RenderScale(zoomedWidth, zoomedHeight);

        // Above zoom level 1 only the requested region is loaded. A null region falls back to a
        // rect covering the full RenderScale size.
        if(zoomLevel > 1) {
            if(region == null) {
                region = new Rect(0, 0, scale.getWidth(), scale.getHeight());
            }

            Rect target = new Rect(region.left, region.top, region.right, region.bottom);
            result = retriever.loadRegion(assetSource, contentType, scale,
                                                target,
                                                htmlSource);
        }
        else {
            result = retriever.loadScaledBitmap(assetSource, contentType,
                                                scale,
                                                htmlSource, false, 2);
        }

        // A cancel that arrives during the load still stops the bitmap from reaching the callback.
        if(isCancelled()) {
            return;
        }

        PPApplication.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                deliver(result);
            }
        });
    }

    public void cancel() {
        synchronized(this) {
            cancelled = true;
        }
    }

    public boolean isCancelled() {
        boolean cancelled;
        synchronized(this) {
            cancelled = this.cancelled;
        }
        return cancelled;
    }

    private void deliver(Bitmap rendered) {
        if(callback != null) {
            callback.onRendered(rendered);
        }
    }
}
