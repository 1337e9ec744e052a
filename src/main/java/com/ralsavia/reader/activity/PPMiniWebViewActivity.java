package com.ralsavia.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

/**
 * A web page shown on its own, with no header (the "mini" web view, when the caller is not
 * an activity that can show the web dialog).
 */
public class PPMiniWebViewActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
