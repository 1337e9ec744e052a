/*
 * Loads PNG images as BitmapDrawables, scaled to a height given in dp and optionally tinted.
 * loadTinted first tries a file under the home folder's assets directory and falls back to the
 * packaged app assets when that yields nothing. Both routes go through decodeTinted, which
 * decodes, scales and tints the image. Read failures and undecodable data give null rather than an
 * exception.
 */
package com.ralsavia.reader.util.menu;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.ReaderUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawableLoader {

    private final Resources resources;
    private AssetManager assets;

    public BitmapDrawableLoader(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    /**
     * Integer.MAX_VALUE is the sentinel that decodeTinted treats as "no tint".
     */
    public BitmapDrawable load(String fileName, int height) {
        return loadTinted(fileName, height, Integer.MAX_VALUE);
    }

    /**
     * A missing file makes FileInputStream throw, so loadFileTinted returns null and the packaged
     * asset of the same name is used instead.
     */
    public BitmapDrawable loadTinted(String fileName, int height, int tintColor) {
        BitmapDrawable resultDrawable = loadFileTinted(ReaderUtilities.getHomeFolderPath() + "/assets/" + fileName + ".png",
                height, tintColor);
        if (resultDrawable == null) {
            resultDrawable = loadAsset(fileName, height, tintColor);
        }
        return resultDrawable;
    }

    /**
     * An IOException from opening or reading is swallowed, so a missing asset returns null.
     */
    public BitmapDrawable loadAsset(String name, int height, int tintColor) {
        BitmapDrawable bitmap = null;
        try (InputStream file = assets.open(name + ".png")) {
            bitmap = decodeTinted(file, height, tintColor);
        } catch (IOException e) {
        }
        return bitmap;
    }

    public BitmapDrawable loadFile(String fileName, int height) {
        return loadFileTinted(fileName, height, Integer.MAX_VALUE);
    }

    public BitmapDrawable loadFileTinted(String fileName, int height, int tintColor) {
        BitmapDrawable result = null;
        try (InputStream file = new FileInputStream(new File(fileName))) {
            result = decodeTinted(file, height, tintColor);
        } catch (IOException e) {
        }
        return result;
    }

    private BitmapDrawable decodeTinted(InputStream file, int height, int tintColor) {
        BitmapDrawable drawable = decode(file, height);
        // SRC_IN keeps the image's alpha and replaces its colour with tintColor, so the shape
        // shows in a single colour.
        if (tintColor != Integer.MAX_VALUE && drawable != null) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * Returns null when the stream cannot be decoded into a bitmap; otherwise returns a new
     * drawable that wraps the scaled bitmap.
     */
    private BitmapDrawable decode(InputStream file, int height) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, file);
        Bitmap bitmapToFit = bitmapDrawable.getBitmap();
        if (bitmapToFit != null) {
            // Width keeps the aspect ratio: at 320 dpi a height of 24 dp gives 48 px, and a 100x50
            // source then gets width 100*48/50 = 96.
            int hPx = toPixels(resources.getDisplayMetrics().densityDpi, height);
            int wPx = bitmapToFit.getWidth() * hPx / bitmapToFit.getHeight();
            Bitmap newBitmap = bitmapToFit;
            // A height of zero or less keeps the decoded bitmap at its original size.
            if (height > 0) {
                newBitmap = Bitmap.createScaledBitmap(bitmapToFit, wPx, hPx, true);
            }
            // The original is recycled only when scaling produced a different bitmap, so a bitmap
            // still in use is never recycled.
            if (newBitmap != bitmapToFit) {
                bitmapToFit.recycle();
            }
            bitmapDrawable = new BitmapDrawable(resources, newBitmap);
        } else {
            bitmapDrawable = null;
        }
        return bitmapDrawable;
    }

    /**
     * Computes density*dp/160; for example, 480 dpi and 10 dp give 480/(160/10) = 30 px.
     */
    private int toPixels(int density, int dp) {
        float dpi = 160.0f;
        return (int) (density / (dpi / (float) dp));
    }
}
