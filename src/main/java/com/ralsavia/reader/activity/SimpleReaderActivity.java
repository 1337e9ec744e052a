package com.ralsavia.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

/**
 * A reader for an issue published as a web page (the intent's data), on the full screen.
 */
public class SimpleReaderActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
