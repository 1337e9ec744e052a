package com.ralsavia.reader.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.PPApplication;

/**
 * The web view client of an ad: a finished ad page (banner or interstitial) is shown, a failed page is
 * reported to the ad view, a tapped link opens in the browser and ralsavia://close closes
 * the interstitial.
 */
public class AdWebViewClient extends WebViewClient {

    private final PPAdView adView;
    private boolean failed;

    public AdWebViewClient(PPAdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if ("ralsavia://close".equalsIgnoreCase(url)) {
            adView.closeInterstitial();
            return true;
        }
        PPApplication.openBrowserUrl(view.getContext(), url, true);
        adView.closeInterstitial();
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        failed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!failed && !"about:blank".equals(url)) {
            adView.showInterstitial(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        failed = true;
        adView.onAdFailed(errorCode, description, failingUrl);
    }
}
