/*
 * Full-screen picture gallery. It strips an optional "PPGALLERY:" prefix from the intent's data
 * and asks the shared GalleryLoader to load that gallery at the screen width. It then shows the
 * loaded image URLs through an ImageGalleryAdapter in a PPGallery. Both loader callbacks go
 * through runOnUiThread, so they may arrive on any thread. Missing data or a load error closes the
 * activity.
 */
package com.ralsavia.reader.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import com.ralsavia.reader.view.PPGallery;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.model.GalleryLoader;
import com.ralsavia.reader.model.ImageGalleryAdapter;
import com.ralsavia.reader.util.cache.CacheCallback;

import java.util.ArrayList;

/**
 * A picture gallery of an issue link "PPGALLERY:&lt;gallery url&gt;": the gallery's JSON is loaded
 * by the {@link GalleryLoader} and its pictures are shown one per screen.
 */
public class PPImageGalleryActivity extends AppCompatActivity {

    private static final String GALLERY_PREFIX = "PPGALLERY:";

    private PPGallery gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no attributes and set as the whole content; the adapter is set later, when
        // the gallery has loaded.
        gallery = new PPGallery(this, null);
        setContentView(gallery, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Without data there is nothing to load, and the activity closes at once.
        String url = getIntent().getData() != null ? getIntent().getData().toString() : null;
        if (url == null) {
            finish();
            return;
        }
        // Case-insensitive, so "ppgallery:" followed by the gallery URL is stripped too. Data
        // without the prefix is used as it is.
        if (url.regionMatches(true, 0, GALLERY_PREFIX, 0, GALLERY_PREFIX.length())) {
            url = url.substring(GALLERY_PREFIX.length());
        }
        // Screen width in pixels, passed to the loader with the URL.
        final int width = getResources().getDisplayMetrics().widthPixels;
        GalleryLoader.getInstance().loadCurrent(url, new CacheCallback() {
            @Override
            public void onSuccess(String ignored) {
                // The callback's string is ignored. The images are read back from the loader
                // singleton, so they belong to its latest loadCurrent.
                showImages(GalleryLoader.getInstance().getImages());
            }

            @Override
            public void onException(Exception ex) {
                Log.e("Reader", "PPImageGalleryActivity - the gallery can't be read", ex);
                finishOnUiThread();
            }
        }, width);
    }

    private void showImages(final ArrayList<GalleryLoader.GalleryImage> images) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> urls = new ArrayList<>();
                // A null image list gives an empty gallery rather than an error.
                if (images != null) {
                    for (GalleryLoader.GalleryImage image : images) {
                        urls.add(image.getUrl());
                    }
                }
                gallery.setAdapter(new ImageGalleryAdapter(PPImageGalleryActivity.this, urls));
            }
        });
    }

    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
