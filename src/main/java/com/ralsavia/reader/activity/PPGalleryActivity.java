package com.ralsavia.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

/**
 * An html picture gallery (gallery.php pages) on the full screen. The intent's data is the
 * gallery page; the extra "original_url" is the url that was tapped.
 */
public class PPGalleryActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
