/*
 * Static setter that assigns an ImageLoader to a DrawableDownloader's bitmapCache field from
 * outside that class.
 */
package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;

public final class PresenterFieldInjector {
    public static void setBitmapCache(final DrawableDownloader param, ImageLoader imageLoader) {
        param.bitmapCache = imageLoader;
    }
}
