package com.ralsavia.reader.model;

import android.graphics.Bitmap;

/**
 * Loads images and text.
 */
public interface ImageLoader {

    /**
     * Callback used to manage the loading of images.
     */
    interface ImageCallback {

        /**
         * Image is ready.
         *
         * @param bitmap the loaded bitmap.
         */
        void onLoaded(Bitmap bitmap);

        /**
         * An error occurred during loading.
         */
        void onError();
    }

    interface TextCallback {
        void onLoaded(String name, String extract);
    }

    void loadImage(String url, String alternativeUrl, int size, final ImageCallback callback);

    void loadText(String name, final TextCallback callback);
}
