package com.ralsavia.reader.advertising;

import com.ralsavia.reader.panel.article.WebPanelFragment;

/**
 * A reader told by the ad service when an interstitial is ready to show, and when it was
 * dismissed.
 */
public interface AdvCallback {

    void onInterstitialReady(WebPanelFragment fragment);

    void onDismissed();
}
