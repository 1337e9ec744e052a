/*
 * Contract for rewriting URLs and supplying the WebViewAssetLoader that serves them.
 */
package com.ralsavia.reader.util;

import androidx.webkit.WebViewAssetLoader;

public interface AssetResolver {
    String rewriteUrl(String url);

    WebViewAssetLoader getAssetLoader();
}
