/*
 * Drives a login page in a WebView. While a page loads, the loader view is shown and the back and
 * forward buttons are hidden. When the page finishes, the loader is hidden, the buttons reappear,
 * and each is tinted or dimmed by whether the WebView's history allows that direction. Navigations
 * whose URL contains the app's own scheme are rewritten by ParamsReplacer and tagged with a
 * loginType query parameter before being handed to ContentWebViewClient. Load errors are only
 * logged.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.logging.Logger;

public final class CustomWebLoginWebViewClient extends ContentWebViewClient {

  private final View loaderView;

  private final ImageView backButton;

  private final ImageView forwardButton;

  private final String loginType;

  public CustomWebLoginWebViewClient(
      Context context,
      WebView pageView,
      String receivedUrl,
      View loaderView,
      ImageView backButton,
      ImageView forwardButton,
      String openSource
  ) {
    super(context, null, pageView, receivedUrl, null,
        "CustomWebLoginFormWebViewClient");
    this.loaderView = loaderView;
    this.backButton = backButton;
    this.forwardButton = forwardButton;
    this.loginType = openSource;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    this.hasActiveListener();
    this.loaderView.setVisibility(View.VISIBLE);
    super.onPageStarted(view, url, favicon);
    Logger.debug("CustomWebLoginWebViewClient.onPageStarted() - " + this);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    this.activateListener();
    this.loaderView.setVisibility(View.GONE);
    // Button state is read again from the WebView after every load, because back and forward
    // availability changes as history grows.
    if (view.canGoBack()) {
      this.tintButton(backButton);
    } else {
      this.dimButton(backButton);
    }
    if (view.canGoForward()) {
      this.tintButton(forwardButton);
    } else {
      this.dimButton(forwardButton);
    }
    super.onPageFinished(view, url);
    Logger.debug("CustomWebLoginWebViewClient.onPageFinished() - " + this);
  }

  @Override
  public void onReceivedError(
      WebView view,
      WebResourceRequest request,
      WebResourceError error
  ) {
    // The superclass method is not called here, so the error is logged and nothing else happens.
    Logger.debug("CustomWebLoginWebViewClient.onReceivedError() - " + this);
  }

  @Override
  public void onReceivedHttpError(
      WebView view,
      WebResourceRequest request,
      WebResourceResponse errorResponse
  ) {
    Logger.debug("CustomWebLoginWebViewClient.onReceivedHttpError() - " + this);
  }

  private void hasActiveListener() {
    this.backButton.setVisibility(View.GONE);
    this.forwardButton.setVisibility(View.GONE);
  }

  private void activateListener() {
    this.backButton.setVisibility(View.VISIBLE);
    this.forwardButton.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String urlLoading) {
    String loadedUrl = urlLoading;
    // The check uses contains, so the scheme string can appear anywhere in the URL, not only at
    // its start.
    if (urlLoading.contains("ralsavia://")) {
      String url = ParamsReplacer.replace(urlLoading);
      loadedUrl = Uri.parse(url).buildUpon().appendQueryParameter("loginType", loginType).build().toString();
    }
    // This logs the URL as it was requested, not the rewritten one.
    Logger.debug("CustomWebLoginWebViewClient.shouldOverrideUrlLoading() - " + urlLoading);
    return super.shouldOverrideUrlLoading(view, loadedUrl);
  }

  private final void dimButton(ImageView button) {
    Context context = button.getContext();
    // The mask keeps only the alpha bits of the tint and clears its RGB, so an opaque tint
    // 0xFF1A73E8 becomes 0x33000000, a faint black that SRC_IN paints over the icon's shape.
    button.setColorFilter(
        ViewUtils.getColor(context, R.color.primary_tint_color_1) & 0x33000000,
        PorterDuff.Mode.SRC_IN);
  }

  private final void tintButton(ImageView button) {
    Context context = button.getContext();
    button.setColorFilter(ViewUtils.getColor(context, R.color.primary_tint_color_1), PorterDuff.Mode.SRC_IN);
  }
}
