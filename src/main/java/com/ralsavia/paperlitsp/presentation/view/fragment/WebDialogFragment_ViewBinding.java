/*
 * Connects WebDialogFragment's view fields to views in its inflated layout and clears them on
 * unbind. The web view and progress bar are required lookups, while the close image is optional
 * and may stay null, matching the dialog's two layouts.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPWebView;

public class WebDialogFragment_ViewBinding implements Unbinder {
  private WebDialogFragment target;

  public WebDialogFragment_ViewBinding(WebDialogFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", PPWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.closeButton = Utils.findOptionalViewAsType(source, R.id.close, "field 'closeButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebDialogFragment target = this.target;
    // The first unbind clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.closeButton = null;
  }
}
