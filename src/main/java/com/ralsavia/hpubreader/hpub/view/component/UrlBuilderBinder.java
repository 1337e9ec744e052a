/*
 * Stores the given AssetResolver directly in the page web view's urlBuilder field, replacing any
 * earlier value.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import com.ralsavia.reader.util.AssetResolver;

public final class UrlBuilderBinder {
    public static void setUrlBuilder(HpubSinglePageWebView instance, AssetResolver value) {
        instance.urlBuilder = value;
    }
}
