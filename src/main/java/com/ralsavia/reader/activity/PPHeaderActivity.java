package com.ralsavia.reader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.ralsavia.reader.util.controller.FullscreenHomeController;
import com.ralsavia.reader.util.controller.UrlNavigation;

/**
 * A web page under a header (the action bar, with the page title and a back arrow that
 * closes the page): the page's web panel under the app's toolbar ({@link UrlNavigation}).
 */
public class PPHeaderActivity extends AbstractWebViewActivity {

    @Override
    protected FullscreenHomeController createController() {
        return new UrlNavigation(this, Uri.parse(getStartUrl()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
