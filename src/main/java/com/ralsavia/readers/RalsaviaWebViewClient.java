/*
 * Routes links clicked in a WebView. The injected link handler gets the first chance, then navto:
 * and goto: links go to the URL listener, then http-style URLs whose path ends in .pdf open in the
 * PDF activity; anything else falls back to the default behaviour. Every resource request is
 * passed to the asset loader from the injected resolver.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.util.AssetResolver;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class RalsaviaWebViewClient extends WebViewClient {

    private FragmentActivity activity;
    private UrlSelectionListener urlListener;
    private Context context;

    @Inject
    LinkHandler linkHandler;

    @Inject
    AssetResolver resourceInterceptor;

    public RalsaviaWebViewClient(FragmentActivity activity, UrlSelectionListener urlListener, Context context) {
        // Injection runs first, so linkHandler and resourceInterceptor are set before any callback
        // can arrive.
        ReaderInjector.injectWebViewClient(this);
        this.activity = activity;
        this.urlListener = urlListener;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = linkHandler.handleLink(activity, url);

        if (!handled) {
            if (isNavigationLink(url)) {

                urlListener.onUrlSelected(url, false, true);

                handled = true;

            } else {
                try {
                    URI test = new URI(url);

                    String path = test.getPath();

                    if (isPdfPath(path)) {
                        return openPdfLink(view, test);

                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!handled) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // True here means the click was routed; for unhandled links the default implementation's
        // result is returned instead.
        return handled;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Both overloads delegate the same way; a null response leaves the WebView to load the
        // resource itself.
        return resourceInterceptor.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return resourceInterceptor.getAssetLoader().shouldInterceptRequest(request.getUrl());
    }

    private boolean isNavigationLink(String url) {
        return url.startsWith("navto:") || url.startsWith("goto:");
    }

    private boolean isPdfPath(String path) {
        return path != null && path.endsWith(".pdf");
    }

    /**
     * Only the URI path is passed on, so scheme, host and query are dropped. Subclasses may
     * override this to change how PDFs open.
     */
    protected boolean openPdfLink(WebView view, URI test) {
        PPSimplePDFActivity.launch(context, test.getPath());

        return true;
    }
}
