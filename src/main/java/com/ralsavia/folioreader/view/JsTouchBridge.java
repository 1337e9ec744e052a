/*
 * Supplies injectable JavaScript that calls handleTouchStart through the bridge name on carousel
 * touches, stopping the WebView's parent from intercepting them.
 */
package com.ralsavia.folioreader.view;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JsTouchBridge {
    
    private String bridgeName = "WebAssetViewTouchInterface";
    /**
     * Reads bridgeName at construction, so it must stay declared after that field; the callback
     * fires only when the track has two or more children.
     */
    private final String script = "javascript:$('.slick-track').bind('touchstart', function(event){if " +
            "($('.slick-track').children().length > 1)" + bridgeName + ".handleTouchStart();});";
    
    private WebView webView;
    
    public JsTouchBridge(WebView webView) {
        this.webView = webView;
    }

    public String getScript() {
        return script;
    }

    public String getBridgeName() {
        return bridgeName;
    }
    
    @JavascriptInterface
    public void handleTouchStart() {
        webView.getParent().requestDisallowInterceptTouchEvent(true);
    }
}
