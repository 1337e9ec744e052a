package com.ralsavia.reader.activity;

import android.net.Uri;

import com.ralsavia.reader.PPApplication;

/**
 * The web home of a configuration without a native home: index.html of the configuration's
 * home folder, or the intent's data. Its links to other pages open other activities; it is
 * not closed by them.
 */
public class HomeWebViewActivity extends AbstractWebViewActivity {

    @Override
    protected String getStartUrl() {
        Uri data = getIntent().getData();
        return data != null ? data.toString() : PPApplication.getBaseUrl() + "index.html";
    }
}
