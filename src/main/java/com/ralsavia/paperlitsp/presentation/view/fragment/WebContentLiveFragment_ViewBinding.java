/*
 * Binds WebContentLiveFragment's web view and progress bar from its layout and nulls them on
 * unbind. Build it once after inflation and unbind once, because a second unbind throws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;

public class WebContentLiveFragment_ViewBinding implements Unbinder {
  private WebContentLiveFragment target;

  public WebContentLiveFragment_ViewBinding(WebContentLiveFragment target, View source) {
    this.target = target;

    // Both lookups are required and fail with the quoted field name if the id is missing or the
    // view's class differs.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebContentLiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
