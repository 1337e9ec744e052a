/*
 * Static helpers that assign the injected linkHandler and resourceInterceptor fields of a
 * RalsaviaWebViewClient, reaching them through the shared package.
 */
package com.ralsavia.readers;

import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.util.AssetResolver;

public final class RalsaviaWebViewClientSetters {
  public static void setLinkHandler(RalsaviaWebViewClient target, LinkHandler linkHandler) {
    target.linkHandler = linkHandler;
  }

  public static void setResourceInterceptor(RalsaviaWebViewClient target,
      AssetResolver resourceInterceptor) {
    target.resourceInterceptor = resourceInterceptor;
  }
}
