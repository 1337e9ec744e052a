/*
 * Shows one page as an image view: on construction it sizes itself from the spine item times the
 * scale, then loads the whole page source as a raster bitmap on an AsyncTask and shows it as the
 * background. Zoomed regions are rendered separately: loadRegion and loadRegionThen go through
 * renderRegion, which cancels any pending TileRenderTask and submits a new one to renderRunner,
 * and the result becomes the foreground image. The full-page bitmap (renderedBitmap) and the
 * region bitmap (image) are tracked apart, and recycle drops only the region image while putting
 * the background back. renderRunner is assigned from outside through ImageViewAccessor and must be
 * set before a region render starts.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioEventDispatcher;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.spine.ItemSource;
import com.ralsavia.folioreader.spine.SpineItem;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.util.Task;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.BitmapLruCache;

public class PageImageView extends AppCompatImageView implements ZoomableView {

    protected BitmapLoader imageRetriever;

    /**
     * image is the region bitmap shown through setImageBitmap; renderedBitmap is the full page
     * loaded by renderAsync and used as the background.
     */
    protected Bitmap image, renderedBitmap;
    protected ItemSource pageSource;

    private Folio.ContentType contentType;
    private boolean fromHtmlSource;
    private String assetSource;
    /**
     * When true, loadRegionThen re-renders even if the zoom is unchanged and an image is shown; a
     * successful region render clears it.
     */
    private boolean sourceChanged;

    /**
     * Zoom of the last requested region render; stays 1.0 until renderRegion stores a new one.
     */
    private float zoomLevel = 1.0f;

    private TileRenderTask renderTask;
    /**
     * Package-private so ImageViewAccessor can assign it; startRender submits every region task to
     * it.
     */
    RestartingExecutor renderRunner;

    private Span scaledSize;
    private int minWidth, minHeight;

    /**
     * Region of the last requested render; null forces the next renderRegion to render.
     */
    private Rect renderPortion;
    private BitmapLruCache owner;

    public PageImageView(Context context, ItemSource source, SpineItem data, float scale, BitmapLruCache delegate) {
        super(context);

        fromHtmlSource = data instanceof OverlayAsset;
        pageSource = source;

        // Must run after pageSource is set, because initFromSource ends by starting the background
        // load of pageSource.
        initFromSource(scale, delegate, data);

        setScaleType(ScaleType.MATRIX);

        registerForUpdates();
    }

    private void registerForUpdates() {
        if(!isInEditMode()) {
            FolioEventDispatcher.injectPageImageView(this);
        }
    }

    private void initFromSource(float scale, BitmapLruCache delegate, SpineItem data) {
        
        imageRetriever = new BitmapLoader(delegate);

        this.owner = delegate;

        if(data != null) {
            contentType = data.getType();

            String src = data.getPath();
            sourceChanged = src.equals(assetSource);
            assetSource = src;

            // The width is cast to int before scaling and the result is at least 1: width 100.7 at
            // scale 1.5 gives 100 * 1.5 = 150, width 0 gives 1. When data is null the minimum
            // sizes stay 0 and scaledSize is not set.
            minWidth = (int) Math.max(1, (int)data.getWidth() * scale);
            minHeight = (int) Math.max(1, (int)data.getHeight() * scale);

            scaledSize = new Span(minWidth, minHeight);
        }

        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
        setAdjustViewBounds(false);

        renderAsync();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the background drawable, evicts this page's cache entry by its asset
        // path and cancels any pending region render.
        setBackgroundResource(0); // clear the background drawable

        owner.remove(assetSource);

        cancelRender();

        super.onDetachedFromWindow();
    }

    public BitmapLoader getImageRetriever() {
        return imageRetriever;
    }

    @Override
    public Span getScaledSize() {
        return scaledSize;
    }

    /**
     * Span start holds the width and end the height: a 200 by 300 page at zoom 1.5 gives zoomed
     * width 300 and height 450, truncated to int.
     */
    public int getZoomedHeight() {
        return (int)(getScaledSize().getEnd() * zoomLevel);
    }

    public int getZoomedWidth() {
        return (int)(getScaledSize().getStart() * zoomLevel);
    }

    @Override
    public int getScaledHeight() {
        return (int) getScaledSize().getEnd();
    }

    @Override
    public int getScaledWidth() {
        return (int) getScaledSize().getStart();
    }

    public Folio.ContentType getContentType() {
        return contentType;
    }

    public String getAssetSource() {
        return assetSource;
    }

    public boolean isFromHtmlSource() {
        return fromHtmlSource;
    }

    public Bitmap getImage() {
        return image;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setSourceChanged(boolean sourceChanged) {
        this.sourceChanged = sourceChanged;
    }

    // ____________________________________________________________________________
    //

    /**
     * loads the page source as a raster bitmap in the background
     * and shows it as the view's background
     */
    private void renderAsync() {
        // With no page source nothing is loaded and the background stays as it is.
        if(pageSource != null) {
            AsyncTask<Void, Object, Bitmap> renderer = new AsyncTask<Void, Object, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    int targetHeight       = (int) pageSource.getHeight();
                    int targetWidth        = (int) pageSource.getWidth();

                    String path = pageSource.getPath();

                    // The loader takes the height before the width.
                    Bitmap bitmap = imageRetriever.loadBitmap(path,
                            Folio.ContentType.RASTER, targetHeight, targetWidth,
                            false, true
                    );

                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    // Runs on the main thread, so setting the background from here touches the
                    // view on the UI thread.
                    showRendered(result);
                }

                protected void showRendered(Bitmap rendered) {
                    renderedBitmap = rendered;

                    showRenderedBitmap();
                }
            };

            renderer.execute();
        }
    }

    // ____________________________________________________________________________
    //

    @Override
    public void loadRegion(Rect portion, float zoomLevel) {
        renderRegion(portion, zoomLevel, null);
    }

    @Override
    public void clear() {
        recycle();
    }

    public void loadRegionThen(Rect portion, float zoomLevel, Task ontarget) {
        // Skips the render when a region image is already shown at this zoom and the source is not
        // marked changed; renderRegion then applies its own checks.
        if(image == null || sourceChanged || this.zoomLevel != zoomLevel) {
            renderRegion(portion, zoomLevel, ontarget);
        }
    }

    protected Rect getRenderPortion() {
        return renderPortion;
    }

    private boolean hasRenderPortion() {
        return renderPortion != null;
    }

    private boolean isZoomChanged(float zoomLevel) {
        return zoomLevel != this.zoomLevel;
    }

    /**
     * Only counts above zoom 1: at zoom 1.0 moving from rect (0,0,100,100) to (0,50,100,150) does
     * not re-render, while at zoom 2.0 the same move does.
     */
    private boolean isRenderPortionChanged(Rect newPortion) {
        if(zoomLevel > 1) {
            return renderPortion == null || !renderPortion.equals(newPortion);
        }

        return false;
    }

    private void renderRegion(Rect portion, float zoomLevel, Task padre) {
        if(!hasRenderPortion() || isZoomChanged(zoomLevel) || isRenderPortionChanged(portion)) {
            // The previous task is cancelled before the new zoom and portion are stored, so only
            // the newest request delivers its bitmap.
            cancelRender();

            this.zoomLevel = zoomLevel;
            renderPortion = portion;

            startRender(portion, padre);
        }
    }

    protected void startRender(Rect portion, final Task callback) {
        // The Task runs whether or not a bitmap arrived; a null or recycled result leaves the
        // image as is and only in landscape tints the background gray.
        renderTask = new TileRenderTask(this, portion, new TileRenderTask.RenderCallback() {
            @Override
            public void onRendered(Bitmap rendered) {
                if(rendered != null && !rendered.isRecycled()) {
                    setSourceChanged(false);
                    setImageBitmap(rendered);
                } else {
                    if(PPApplication.getInstance().isLandscape())
                        setBackgroundColor(Color.argb(180, 180, 180, 180));
                }

                if(callback != null)
                    callback.execute();
            }
        });

        renderRunner.submit(renderTask);
    }

    protected void cancelRender() {
        if(renderTask != null)
            renderTask.cancel();
    }

    // _______ view callbacks ____________________________________________________

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        // Keeps image in step with the drawable so recycle and loadRegionThen see the current
        // region bitmap.
        image = bitmap;
    }

    @Override
    public void recycle() {
        cancelRender();

        // Clearing the portion makes the next renderRegion render whatever the zoom.
        renderPortion = null;

        // The full-page background is re-applied so the page stays visible while the region image
        // is gone.
        showRenderedBitmap();

        // The drawable is dropped before the bitmap is recycled so the view stops drawing it;
        // setImageDrawable bypasses the override, so image is cleared by hand below.
        setImageDrawable(null);

        if(image != null && !image.isRecycled()) {
            image.recycle();

        }
        image = null;
    }

    private void showRenderedBitmap() {
        ViewUtils.setBackground(this, new BitmapDrawable(getContext().getResources(), renderedBitmap));
    }

    /**
     * Recycles both bitmaps but leaves the fields and the view's drawables pointing at them.
     */
    public void recycleBitmaps() {
        if(image != null && !image.isRecycled())
            image.recycle();

        if(renderedBitmap != null && !renderedBitmap.isRecycled())
            renderedBitmap.recycle();
    }
}
