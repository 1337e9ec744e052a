/*
 * Produces bitmaps sized for a target RenderScale. RASTER content is decoded from the file named
 * by the key, up to any '#', and other content is rendered through the PdfCache singleton.
 * loadScaledBitmap first tries a cached copy and decodes again when that copy is missing, recycled
 * or of a different size, then stores the result in the shared BitmapLruCache. Both decode paths
 * wrap their work in a BitmapSource handed to BitmapRetryLoader, which calls decode with a sample
 * size. The public loading methods are synchronized on the loader, so decodes through one instance
 * run one at a time.
 */
package com.ralsavia.folioreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.ralsavia.folioreader.Folio.ContentType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.BitmapRetryLoader;
import com.ralsavia.reader.util.BitmapRetryLoader.BitmapSource;
import com.ralsavia.reader.util.RenderScale;
import com.ralsavia.reader.util.pageload.PdfCache;
import com.ralsavia.reader.view.BitmapLruCache;

import java.io.File;
import java.io.IOException;

public class BitmapLoader {

    /**
     * Resolved once per instance from the application's cache directory; non-raster cache lookups
     * build their file names under it.
     */
    final String cacheDir = ((Context) PPApplication.getInstance()).getCacheDir().getAbsolutePath();

    private final BitmapLruCache memoryCache;
    private final PdfCache pageSource;

    public BitmapLoader(BitmapLruCache memoryCache) {
        this.memoryCache = memoryCache;
        pageSource = PdfCache.getInstance();
    }

    private void cacheBitmap(String key, Bitmap image) {
        if (image != null)
            memoryCache.put(key, image);
    }

    public synchronized Bitmap loadBitmap(String key, ContentType contentType, int targetWidth, int targetHeight, boolean normalize, boolean retryUntilSuccess){
        return loadScaledBitmap(key, contentType, new RenderScale(targetWidth, targetHeight), normalize, retryUntilSuccess , 0);
    }

    public synchronized Bitmap loadScaledBitmap(String key, ContentType contentType, RenderScale scale, boolean scaleToFit, boolean retryUntilSuccess, int scalingType){

        // With retryUntilSuccess, the factor 3 multiplies the sample size in readCachedBitmap and
        // is passed to the retry loader; otherwise 1 leaves both unchanged.
        int multFactor = retryUntilSuccess ? 3 : 1;
        Bitmap image = readCachedBitmap(key, contentType, scale, multFactor);

        // Any difference between the cached bitmap and the requested width or height forces a
        // fresh decode, so a cached image is reused only at exactly the requested size.
        if (image == null || image.isRecycled() || sizeDiffers(scale, new RenderScale(image.getWidth(), image.getHeight()))) {

            image = loadSampledBitmap(key, contentType, scale, scaleToFit, multFactor, scalingType);
            cacheBitmap(key, image);
        }

        return image;
    }

    private Bitmap readCachedBitmap(final String key, final ContentType contentType, RenderScale scale, int multFactor) {

        Bitmap image = null;

        // Raster bitmaps are looked up only in the memory cache. Other types are checked against a
        // PNG whose name is the key's hashCode under cacheDir.
        if (contentType == ContentType.RASTER) {

            image = memoryCache.get(key);

        } else {

            String cacheImagePath = cacheDir + "/" + key.hashCode() + ".png";
            File cacheImage = new File(cacheImagePath);
            if (cacheImage.exists()) {

                BitmapFactory.Options options = buildDecodeOptions(key, scale, multFactor);
                image = BitmapFactory.decodeFile(key, options);
            }
        }
        return image;
    }

    private BitmapFactory.Options buildDecodeOptions(String key, RenderScale scale, int multFactor) {

        // readBounds fills outWidth and outHeight, which calculateSampleSize needs, before the
        // options are switched to real decoding.
        BitmapFactory.Options options = readBounds(key);

        options.inSampleSize = calculateSampleSize(options, scale, multFactor);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // inPurgeable and inDither are set on the options for the pixel decode; newer Android
        // releases ignore both fields.
        options.inPurgeable = true;
        return options;
    }

    public synchronized Bitmap loadSampledBitmap(final String key, final ContentType contentType, final RenderScale scale, final boolean force, int multFactor, final int scalingType) {

        BitmapSource bitmapSource = new BitmapSource() {
            @Override
            public Bitmap decode(int calculatedSample) throws OutOfMemoryError{

                Bitmap image;
                if (contentType == ContentType.RASTER) {

                    // Only the part before the first '#' is used as the raster file path; the
                    // whole key stays the cache key.
                    String[] rasString = key.split("#");
                    image = decodeScaled(rasString[0], scale, calculatedSample, scalingType);

                } else {
                    image = PdfCache.getInstance().decodeRegion(key, scale.getScale(), force);
                }

                // Results from both branches pass through limitBitmapSize, which caps them at 2048
                // px per side.
                if (image != null)
                    image = limitBitmapSize(scale, image);
                return image;
            }
        };

        BitmapRetryLoader bitmapRetryLoader = new BitmapRetryLoader(bitmapSource, multFactor);

        return bitmapRetryLoader.start();
    }

    private Bitmap decodeScaled(String key, RenderScale targetScale, int calculatedSample, int type) {

        //Original base width and height
        int targetWidth = targetScale.getWidth();
        int targetHeight = targetScale.getHeight();

        //Get scaling information
        BitmapFactory.Options options = buildDecodeOptions(key, targetScale, calculatedSample);
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        Bitmap image = null;

        switch (type) {
            // Type 0 fits inside the target while keeping the aspect ratio. Example: a 1600x1000
            // source and an 800x600 target give rates 0.5 and 0.6, so the minimum 0.5 produces
            // 800x500.
            case 0:
                float rateWidth = targetWidth / (float) sourceWidth;
                float rateHeight = targetHeight / (float) sourceHeight;
                float minRate = Math.min(rateWidth, rateHeight);
                targetWidth = (int) (minRate * sourceWidth);
                targetHeight = (int) (minRate * sourceHeight);
                image = BitmapFactory.decodeFile(key, options);
                break;
            case 1:
                // Type 1 fits the width and crops the height. Example: a 1600x2400 source and an
                // 800x600 target give decodedHeight 1200, so the region 0,0,800,600 in that
                // 800x1200 space is decoded and later scaled to 800x600.
                int decodedHeight = (int) (targetWidth / (float) sourceWidth * sourceHeight);
                try {
                    image = decodeFileRegion(key, new RenderScale(targetWidth, decodedHeight), new Rect(0, 0, targetWidth, targetHeight), options );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other type decodes the whole image, and the final scaling below stretches it
                // to the target without keeping the aspect ratio.
                image = BitmapFactory.decodeFile(key, options);
        }

        //perform final scaling
        if (image != null)
            image = Bitmap.createScaledBitmap(image, targetWidth, targetHeight, true);

        return image;
    }

    private Bitmap decodeFileRegion(String key, RenderScale originalScale, Rect rectWindow, BitmapFactory.Options options ) throws IOException, OutOfMemoryError
    {
        //get the ratio between the widths:
        float ratioSW = options.outWidth / (float) originalScale.getWidth();

        Rect srcWindow = new Rect();
        srcWindow.left = (int)(rectWindow.left * ratioSW);
        srcWindow.top = (int)(rectWindow.top * ratioSW);
        srcWindow.right = (int)(rectWindow.right * ratioSW);
        srcWindow.bottom = (int)(rectWindow.bottom * ratioSW);

        // A new, non-shareable region decoder is opened on the file for every call.
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(key, false);
        return decoder.decodeRegion( srcWindow, options);
    }

    public synchronized Bitmap loadRegion(final String key, final ContentType contentType, final RenderScale scaleTarget, final Rect visibleWindow, final boolean scaleToFit) {

        // The options are computed once with a factor of 1. Their inSampleSize seeds the retry
        // loader, and each raster attempt overwrites it with the sample the loader supplies.
        final BitmapFactory.Options decodeOptions = buildDecodeOptions(key, scaleTarget, 1);

        BitmapSource bitmapSource = new BitmapSource() {
            @Override
            public Bitmap decode(int calculatedSample) throws OutOfMemoryError{

                Bitmap image = null;

                try {
                    if (contentType == ContentType.RASTER) {

                        decodeOptions.inSampleSize = calculatedSample;
                        image = decodeFileRegion(key, scaleTarget, visibleWindow, decodeOptions);
                        // The decoded region is scaled to the exact window size with filtering
                        // off, which is faster and suits tiles.
                        if (image != null)
                            image = Bitmap.createScaledBitmap(image, visibleWindow.width(), visibleWindow.height(), false);
                    } else {
                        image = PdfCache.getInstance().decodeRegionScaled(key, scaleTarget, visibleWindow, scaleToFit);
                    }
                }catch (IOException e) {
                    // An IOException is logged and the attempt returns null.
                    e.printStackTrace();
                }

                return image;
            }
        };

        BitmapRetryLoader bitmapRetryLoader = new BitmapRetryLoader(bitmapSource, decodeOptions.inSampleSize);

        return bitmapRetryLoader.start();
    }

    private BitmapFactory.Options readBounds(final String key) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only dimensions are read and no pixels are allocated. BitmapFactory sets outWidth and
        // outHeight to -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(key, options);
        return options;
    }

    private Bitmap limitBitmapSize(RenderScale scale, Bitmap image) {

        if (scale == null || image == null)
            return image;

        //Original base width and height
        int targetWidth = scale.getWidth();
        int targetHeight = scale.getHeight();

        //Original bitmap width and height
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();

        // Bitmaps larger than 2048 px on a side are scaled down to fit within that limit
        if (targetWidth > 0 && targetHeight > 0) {
            if (sourceWidth > 2048 ||
                    sourceHeight > 2048) {

                int maxHeight = targetHeight > 2048 ?
                        2048
                        : targetHeight;
                int maxWidth = targetWidth > 2048 ?
                        2048
                        : targetWidth;

                float rateWidth = maxWidth / (float) sourceWidth;
                float rateHeight = maxHeight / (float) sourceHeight;

                float minRate = Math.min(rateHeight, rateWidth);

                Matrix matrix = new Matrix();
                matrix.postScale(minRate, minRate);

                image = Bitmap.createBitmap(image, 0, 0, sourceWidth, sourceHeight, matrix, true);
            }
        }

        return image;
    }


    private int calculateSampleSize(BitmapFactory.Options options, RenderScale destSize, int multFactor) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int targetHeight = destSize.getHeight();
        final int targetWidth = destSize.getWidth();
        int sampleSize = 1;

        // A sample is computed only when the source is larger than the target in at least one
        // dimension; otherwise it stays 1 before the factor is applied.
        if (height > targetHeight || width > targetWidth) {


            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) targetHeight);
            final int widthRatio = Math.round((float) width / (float) targetWidth);

            // Choose the smallest ratio as inSampleSize value
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return sampleSize * multFactor;
    }

    private boolean sizeDiffers(RenderScale scale1, RenderScale scale2) {

        int diffx = scale1.getWidth() - scale2.getWidth();
        int diffy = scale1.getHeight() - scale2.getHeight();
        return ( diffx != 0 || diffy != 0 );
    }
}
