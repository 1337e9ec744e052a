package com.ralsavia.reader.panel.article;

import android.app.Activity;
import android.webkit.WebView;

import com.ralsavia.reader.model.playback.ControllerOwner;
import com.ralsavia.reader.webview.FragmentWebViewClient;

/**
 * The web view client of a featured article page: a {@link FragmentWebViewClient} that keeps
 * the article's activity open when the page asks to close.
 */
public class FeaturedArticleWebViewClient extends FragmentWebViewClient {

    public FeaturedArticleWebViewClient(Activity activity, ControllerOwner listener, WebView webView, String logTag) {
        super(activity, listener, webView, logTag, false);
    }
}
